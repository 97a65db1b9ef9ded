/*
 * Activity that creates a HomeFragment bound to itself and hands it to switchContent on creation.
 */
package com.draroren.loulilouwai.ui.view;

import android.os.Bundle;

public class HomeActivity extends BaseActivity {

	private HomeFragment homePageFragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		homePageFragment = new HomeFragment(this);
		switchContent(homePageFragment);
	}
}
