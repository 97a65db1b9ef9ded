/*
 * Hosts a single WelfareTousuFragment, built with this activity so the fragment can read its
 * intent and finish it.
 */
package com.draroren.loulilouwai.ui.view;

import android.os.Bundle;

public class WelfareTousuActivity extends BaseActivity {

	private WelfareTousuFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fragment = new WelfareTousuFragment(this);
		switchContent(fragment);
	}
	
	

}
