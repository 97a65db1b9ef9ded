/*
 * Activity that builds an EdithippingAddressFragment around itself after the base onCreate and
 * displays it with switchContent.
 */
package com.draroren.loulilouwai.ui.view;

import android.os.Bundle;

/**
 * 编辑收货地址: hosts EdithippingAddressFragment, which reads the "id" extra.
 */
public class EditShippingAddressActivity extends BaseActivity {

	private EdithippingAddressFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fragment = new EdithippingAddressFragment(this);
		switchContent(fragment);
	}
}
