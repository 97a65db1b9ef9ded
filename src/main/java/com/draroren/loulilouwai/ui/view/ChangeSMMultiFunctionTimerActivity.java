package com.draroren.loulilouwai.ui.view;

import android.os.Bundle;

/**
 * Hosts ChangeSMMultiFunctionTimerFragment, which reads the timer's extras (uid, deviceid, devicename, ...) from this intent.
 */
public class ChangeSMMultiFunctionTimerActivity extends BaseActivity {

	private ChangeSMMultiFunctionTimerFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fragment = new ChangeSMMultiFunctionTimerFragment(this);
		switchContent(fragment);
	}
}
