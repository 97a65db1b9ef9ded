package com.draroren.loulilouwai.ui.view;

import android.os.Bundle;

/**
 * Hosts ChangeSMTimerFragment, which reads the timer's extras (uid, deviceid, devicename, ...) from this intent.
 */
public class ChangeSMTimerActivity extends BaseActivity {

	private ChangeSMTimerFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fragment = new ChangeSMTimerFragment(this);
		switchContent(fragment);
	}
}
