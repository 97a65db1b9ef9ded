/*
 * On creation, builds a PropertySupermarketOrdersFragment tied to this activity and shows it
 * through switchContent.
 */
package com.draroren.loulilouwai.ui.view;

import android.os.Bundle;

public class PropertySupermarketOrdersActivity extends BaseActivity{
	private PropertySupermarketOrdersFragment ordersFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ordersFragment = new PropertySupermarketOrdersFragment(this);
		switchContent(ordersFragment);
	}

	
}
