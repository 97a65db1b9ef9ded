package com.draroren.loulilouwai.ui.view;

import android.os.Bundle;

/**
 * Hosts AddSMTimerFragment, which reads the timer's extras (uid, deviceid, devicename, ...) from this intent.
 */
public class AddSMTimerActivity extends BaseActivity {

	private AddSMTimerFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fragment = new AddSMTimerFragment(this);
		switchContent(fragment);
	}
}
