/*
 * Hosts an UpdataInfoRealNameFragment, built with this activity, placing it as content through
 * switchContent in onCreate.
 */
package com.draroren.loulilouwai.ui.view;

import android.os.Bundle;

/**
 * 真实姓名
 */
public class UpdataInfoRealNameActivity extends BaseActivity {

	private UpdataInfoRealNameFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fragment = new UpdataInfoRealNameFragment(this);
		switchContent(fragment);
	}
}
