/*
 * Hosts a DiscoverFragment built with this activity and shows it through switchContent on
 * creation.
 */
package com.draroren.loulilouwai.ui.view;

import android.os.Bundle;

public class DiscoverActivity extends BaseActivity {
	private DiscoverFragment fragment;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fragment = new DiscoverFragment(this);
		switchContent(fragment);
	}
}
