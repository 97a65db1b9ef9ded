/*
 * Shows LQPlFragment as this activity's content, passing itself as the host activity.
 */
package com.draroren.loulilouwai.ui.view;

import android.os.Bundle;

public class LQPlActivity extends BaseActivity {
	private LQPlFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fragment = new LQPlFragment(LQPlActivity.this);
		switchContent(fragment);
	}
}
