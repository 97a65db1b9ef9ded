/*
 * Hosts a ToApConfigTipsFragment, built with this activity, placing it as content through
 * switchContent in onCreate.
 */
package com.draroren.loulilouwai.ui.view;

import android.os.Bundle;

public class ToApConfigTipsActivity extends BaseActivity {

	private ToApConfigTipsFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fragment = new ToApConfigTipsFragment(this);
		switchContent(fragment);
	}

}
