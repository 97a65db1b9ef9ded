/*
 * Shows SDSettingFragment as its only content, with this activity as the host that receives its
 * result.
 */
package com.draroren.loulilouwai.ui.view;

import android.os.Bundle;

public class SDSettingActivity extends BaseActivity {

	private SDSettingFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fragment= new SDSettingFragment(this);
		switchContent(fragment);
	}
}
