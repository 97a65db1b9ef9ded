/*
 * Hosts an OpenDoorWebFragment, which reads this activity's intent extras and shows the page.
 */
package com.draroren.loulilouwai.ui.view;

import android.os.Bundle;

public class OpenDoorWebActivity extends BaseActivity {

	private OpenDoorWebFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fragment = new OpenDoorWebFragment(this);
		switchContent(fragment);
	}

}
