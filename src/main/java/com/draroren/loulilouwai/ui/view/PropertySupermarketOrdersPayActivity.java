/*
 * Hosts the supermarket order payment screen by creating a PropertySupermarketOrdersPayFragment
 * bound to this activity.
 */
package com.draroren.loulilouwai.ui.view;

import android.os.Bundle;

public class PropertySupermarketOrdersPayActivity extends BaseActivity {

	private PropertySupermarketOrdersPayFragment ordersPayFragment;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ordersPayFragment = new PropertySupermarketOrdersPayFragment(this);
		switchContent(ordersPayFragment);
	}

}
