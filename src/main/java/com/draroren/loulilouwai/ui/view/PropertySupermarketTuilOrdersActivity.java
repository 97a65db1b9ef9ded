/*
 * Activity opened by the orders fragment's right button; onCreate builds a
 * PropertySupermarketTuilOrdersFragment bound to this activity and passes it to switchContent.
 */
package com.draroren.loulilouwai.ui.view;

import android.os.Bundle;

public class PropertySupermarketTuilOrdersActivity extends BaseActivity{
    private PropertySupermarketTuilOrdersFragment ordersFragment;
;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ordersFragment = new PropertySupermarketTuilOrdersFragment(this);
		switchContent(ordersFragment);
	}
}
