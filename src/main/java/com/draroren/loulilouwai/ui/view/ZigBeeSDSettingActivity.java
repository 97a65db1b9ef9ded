/*
 * Creates a ZigBeeSDSettingFragment bound to this activity in onCreate and shows it through
 * switchContent as the screen's content.
 */
package com.draroren.loulilouwai.ui.view;

import android.os.Bundle;

public class ZigBeeSDSettingActivity extends BaseActivity {

    private ZigBeeSDSettingFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragment = new ZigBeeSDSettingFragment(this);
        switchContent(fragment);
    }
}
