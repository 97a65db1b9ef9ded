package com.draroren.loulilouwai.ui.view;

import android.os.Bundle;

/**
 * Hosts ChangeSMCurtainTvTimerFragment, which reads the timer's extras (uid, deviceid, devicename, ...) from this intent.
 */
public class ChangeSMCurtainTvTimerActivity extends BaseActivity {

	private ChangeSMCurtainTvTimerFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fragment = new ChangeSMCurtainTvTimerFragment(this);
		switchContent(fragment);
	}
}
