/*
 * Hosts the alarm box arming screen: on creation it builds one EZAlarmBoxFragment and hands it to
 * the parent's switchContent for display.
 */
package com.draroren.loulilouwai.ez.ui.devicelist;

import android.os.Bundle;

import com.draroren.loulilouwai.ui.view.BaseActivity;

/**
 * 布防页面
 *
 */
public class EZAlarmBoxActivity extends BaseActivity {

    private EZAlarmBoxFragment fragment = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragment = new EZAlarmBoxFragment();
        switchContent(fragment);
    }

}
