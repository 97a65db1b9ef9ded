package com.draroren.loulilouwai.ui.view;

import android.os.Bundle;

/**
 * 我的设备: hosts MySmartDeviceFragment, the smart-home device list reached after the homemate login.
 */
public class MySmartDeviceActivity extends BaseActivity {

	private MySmartDeviceFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fragment = new MySmartDeviceFragment(this);
		switchContent(fragment);
	}
}
