package com.draroren.loulilouwai.ui.view;

import android.os.Bundle;

/**
 * 省份选择 for the shipping address; ProvinceFragment reads the "type" extra from this intent.
 */
public class ProvinceAcitivty extends BaseActivity {

	private ProvinceFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fragment = new ProvinceFragment(this);
		switchContent(fragment);
	}
}
