/*
 * Screen whose whole content is one MyShippingAddressFragment, created and shown in onCreate.
 */
package com.draroren.loulilouwai.ui.view;

import android.os.Bundle;

/**
 * 我的收货地址: hosts MyShippingAddressFragment.
 */
public class MyShippingAddressActivity extends BaseActivity {

	private MyShippingAddressFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Passing this gives the fragment its host activity.
		fragment = new MyShippingAddressFragment(this);
		switchContent(fragment);
	}
}
