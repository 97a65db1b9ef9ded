package com.draroren.loulilouwai.ui.view;

import android.os.Bundle;

/**
 * Hosts AddSMCurtainTvTimerFragment, which reads the timer's extras (uid, deviceid, devicename, ...) from this intent.
 */
public class AddSMCurtainTvTimerActivity extends BaseActivity {

	private AddSMCurtainTvTimerFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fragment = new AddSMCurtainTvTimerFragment(this);
		switchContent(fragment);
	}
}
