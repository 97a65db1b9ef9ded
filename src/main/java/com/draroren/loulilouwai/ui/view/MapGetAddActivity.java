/*
 * Hosts a MapGetAddFragment built with this activity and shown through switchContent, so the user
 * can pick a location.
 */
package com.draroren.loulilouwai.ui.view;

import android.os.Bundle;

public class MapGetAddActivity extends BaseActivity{

	private MapGetAddFragment mapFragment;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mapFragment = new MapGetAddFragment(this);
		switchContent(mapFragment);
	}
	
	
}
