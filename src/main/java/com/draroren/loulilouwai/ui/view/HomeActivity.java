package com.draroren.loulilouwai.ui.view;

import android.os.Bundle;

public class HomeActivity extends BaseActivity {

	private HomeFragment homeFragment2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The activity only hosts a HomeFragment, shown through switchContent.
		homeFragment2 = new HomeFragment(this);
		switchContent(homeFragment2);
	}
}
