/*
 * Hosts the device-type menu: onCreate builds AddDeviceChoiceTypeFragment with this activity as
 * its host and shows it through switchContent.
 */
package com.draroren.loulilouwai.ui.view;

import android.os.Bundle;

public class AddDeviceChoiceTypeActivity extends BaseActivity {
    private AddDeviceChoiceTypeFragment typeFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        typeFragment = new AddDeviceChoiceTypeFragment(this);
        switchContent(typeFragment);
    }
}
