/*
 * Hosts BuyUltramanFragment through switchContent, passing itself so the fragment can read this
 * activity's intent extras.
 */
package com.draroren.loulilouwai.ui.view;

import android.os.Bundle;

public class BuyUltramanActivity extends BaseActivity {

	private BuyUltramanFragment fragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fragment = new BuyUltramanFragment(this);
		switchContent(fragment);
	}
	
}
