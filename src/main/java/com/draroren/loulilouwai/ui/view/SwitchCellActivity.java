package com.draroren.loulilouwai.ui.view;

import android.os.Bundle;

/**
 * 切换小区: hosts SwitchCellFragemnt, which returns the chosen house to the caller (request 2015).
 */
public class SwitchCellActivity extends BaseActivity {

	private SwitchCellFragemnt fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fragment = new SwitchCellFragemnt(this);
		switchContent(fragment);
	}
}
