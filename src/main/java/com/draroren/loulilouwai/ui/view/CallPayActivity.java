/*
 * Stores itself in the static instance field, then shows a CallPayFragment built with this
 * activity as its content.
 */
package com.draroren.loulilouwai.ui.view;

import android.os.Bundle;

public class CallPayActivity extends BaseActivity {
	
	private CallPayFragment fragment;
	public static CallPayActivity instance = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		fragment = new CallPayFragment(this);
		switchContent(fragment);
	}
	
}
