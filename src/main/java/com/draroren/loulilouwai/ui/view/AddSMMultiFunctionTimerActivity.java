package com.draroren.loulilouwai.ui.view;

import android.os.Bundle;

/**
 * Hosts AddSMMultiFunctionTimerFragment, which reads the timer's extras (uid, deviceid, devicename, ...) from this intent.
 */
public class AddSMMultiFunctionTimerActivity extends BaseActivity {

	private AddSMMultiFunctionTimerFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fragment = new AddSMMultiFunctionTimerFragment(this);
		switchContent(fragment);
	}
}
