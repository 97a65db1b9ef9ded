/*
 * Hosts a MyDeviceSettingFragment, created with this activity, as its content by passing it to
 * switchContent in onCreate.
 */
package com.draroren.loulilouwai.ui.view;

import android.os.Bundle;

public class MyDeviceSettingActivity extends BaseActivity {

    private MyDeviceSettingFragment settingFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        settingFragment = new MyDeviceSettingFragment(this);
        switchContent(settingFragment);
    }
}
