/*
 * Hosts a new EZOpenServiceFragment, which it passes to the base class's switchContent on every
 * create.
 */
package com.draroren.loulilouwai.ez.ui;

import android.os.Bundle;

import com.draroren.loulilouwai.ui.view.BaseActivity;

public class EZOpenServiceActivity extends BaseActivity {
	
	EZOpenServiceFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		fragment=new EZOpenServiceFragment();
		switchContent(fragment);
	}
		
}
