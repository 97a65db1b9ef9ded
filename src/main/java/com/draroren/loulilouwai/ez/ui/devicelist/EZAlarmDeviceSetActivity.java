/*
 * Hosts the alarm device settings screen: on creation it builds one EZAlarmDeviceSetFragment and
 * passes it to the parent's switchContent for display.
 */
package com.draroren.loulilouwai.ez.ui.devicelist;

import android.os.Bundle;

import com.draroren.loulilouwai.ui.view.BaseActivity;

public class EZAlarmDeviceSetActivity extends BaseActivity {

    private EZAlarmDeviceSetFragment fragment = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragment = new EZAlarmDeviceSetFragment();
        switchContent(fragment);
    }

}
