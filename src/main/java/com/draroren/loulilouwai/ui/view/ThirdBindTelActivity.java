/*
 * Hosts a ThirdBindTelFragment, built with this activity, placing it as content through
 * switchContent in onCreate.
 */
package com.draroren.loulilouwai.ui.view;

import android.os.Bundle;

/**
 * 第三方登录绑定手机号
 */
public class ThirdBindTelActivity extends BaseActivity {

	private ThirdBindTelFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fragment = new ThirdBindTelFragment(this);
		switchContent(fragment);
	}
}
