/*
 * Hosts a DeviceTimeFragment built with this activity as its host, shown through switchContent
 * after the base onCreate has run.
 */
package com.draroren.loulilouwai.ui.view;

import android.os.Bundle;

public class DeviceTimeActivity extends BaseActivity {

	private DeviceTimeFragment timeFragment;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        timeFragment = new DeviceTimeFragment(this);
        switchContent(timeFragment);
    }
}
