/*
 * Screen whose only setup after the base onCreate is placing a new EZDeviceMainFragment, built
 * with this activity, as its content.
 */
package com.draroren.loulilouwai.ez.ui;

import android.os.Bundle;

import com.draroren.loulilouwai.ui.view.BaseActivity;

/** Hosts the camera list (EZDeviceMainFragment). */
public class EZDeviceMainActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        switchContent(new EZDeviceMainFragment(this));
    }
}
