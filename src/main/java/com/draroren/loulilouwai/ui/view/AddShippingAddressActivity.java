/*
 * Creates its fragment with this activity as the host, then shows it through
 * BaseActivity.switchContent once the activity is created.
 */
package com.draroren.loulilouwai.ui.view;

import android.os.Bundle;

/**
 * 新增收货地址: hosts AddShippingAddressFragment.
 */
public class AddShippingAddressActivity extends BaseActivity {

	private AddShippingAddressFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fragment = new AddShippingAddressFragment(this);
		switchContent(fragment);
	}
}
