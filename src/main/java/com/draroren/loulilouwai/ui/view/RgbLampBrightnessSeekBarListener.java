/*
 * Sends brightness to the RGB lamp as the seek bar moves. Each progress change stores the value on
 * the fragment and, when the cached online flag is not 0, sends an rgbLight command with the
 * fragment's current saturation and hue. When the device is offline, only a toast is shown.
 */
package com.draroren.loulilouwai.ui.view;

import android.util.Log;
import android.widget.SeekBar;

import com.zenlavex.homemate.api.DeviceControlApi;
import com.zenlavex.homemate.api.LocalDataApi;

class RgbLampBrightnessSeekBarListener implements SeekBar.OnSeekBarChangeListener {

    private final DeviceRGBLampControlFragment fragment;

    RgbLampBrightnessSeekBarListener(DeviceRGBLampControlFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        Log.i(fragment.logTag, "onStopTrackingTouch");
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        Log.i(fragment.logTag, "onStartTrackingTouch");
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        Log.i(fragment.logTag, "onProgressChanged");
        fragment.brightness = progress;
        if (LocalDataApi.getDeviceStatus(fragment.uid, fragment.deviceId).getOnline() == 0) {
            fragment.showToast("该设备已离线", fragment.hostActivity);
        } else {
            // Progress is multiplied by 2.54 and truncated, so 50 sends 127 and 100 sends 254.
            // Android calls this for each step of a drag, so a command goes out for each step.
            DeviceControlApi.rgbLight(fragment.getUid(fragment.hostActivity), fragment.deviceId, (int) (fragment.brightness * 2.54),
                    fragment.saturation, fragment.hue, true, new EmptyResultListener(this));
        }
    }
}
