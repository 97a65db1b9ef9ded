/*
 * Shows one DeviceRGBLampControlFragment built with this activity, publishes the activity through
 * a static field, and passes each activity result on to that fragment.
 */
package com.draroren.loulilouwai.ui.view;

import android.content.Intent;
import android.os.Bundle;

public class DeviceRGBLampControlActivity extends BaseActivity {
	public static DeviceRGBLampControlActivity instance = null;
	private DeviceRGBLampControlFragment controlFragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		controlFragment = new DeviceRGBLampControlFragment(this);
		switchContent(controlFragment);
	} 
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Relies on onCreate having created the fragment before any result arrives here.
		controlFragment.onActivityResult(requestCode, resultCode, data);
	}
}
