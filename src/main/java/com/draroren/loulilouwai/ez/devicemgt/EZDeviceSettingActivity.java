/*
 * Fills the settings page from the EZDeviceEntity in the launching Intent. With no such extra,
 * both text views keep whatever their layout defines.
 */
package com.draroren.loulilouwai.ez.devicemgt;

import android.os.Bundle;
import android.widget.TextView;

import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.ez.entity.EZDeviceEntity;
import com.draroren.loulilouwai.ez.ui.RootActivity;

/** Shows a camera's settings page: its name and serial ("device_info"). */
public class EZDeviceSettingActivity extends RootActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ez_device_setting_page);
        // The extra is rebuilt through EZDeviceEntity.CREATOR, and the result is null when the key
        // is absent.
        EZDeviceEntity device = getIntent().getParcelableExtra("device_info");
        // The guard keeps a launch without the extra from throwing when the getters are called.
        if (device != null) {
            ((TextView) findViewById(R.id.device_name_tv)).setText(device.getDeviceName());
            ((TextView) findViewById(R.id.device_serial_tv)).setText(device.getDeviceSerial());
        }
    }
}
