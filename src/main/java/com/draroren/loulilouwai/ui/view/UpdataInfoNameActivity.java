/*
 * Hosts an UpdataInfoNameFragment, built with this activity, placing it as content through
 * switchContent in onCreate.
 */
package com.draroren.loulilouwai.ui.view;

import android.os.Bundle;

/**
 * 昵称修改
 */
public class UpdataInfoNameActivity extends BaseActivity {

	private UpdataInfoNameFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fragment = new UpdataInfoNameFragment(this);
		switchContent(fragment);
	}
}
