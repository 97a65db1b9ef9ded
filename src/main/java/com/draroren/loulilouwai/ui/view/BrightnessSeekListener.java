/*
 * Tracks the brightness slider on the multi-function timer screen. Touch start and stop are only
 * logged, while each progress change is copied into the fragment's brightness field and checked
 * against the device's stored online status.
 */
package com.draroren.loulilouwai.ui.view;

import android.util.Log;
import android.widget.SeekBar;

import com.zenlavex.homemate.api.LocalDataApi;

class BrightnessSeekListener implements SeekBar.OnSeekBarChangeListener {
    final AddSMMultiFunctionTimerFragment fragment;

    BrightnessSeekListener(AddSMMultiFunctionTimerFragment fragment) {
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
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {
        Log.i(fragment.logTag, "onProgressChanged");
        // Stored on every change, whether made by the user or programmatically, so a setProgress
        // call elsewhere also updates brightness.
        fragment.brightness=progress;
        // An online value of 0 shows an offline toast, but the new brightness is kept anyway.
        if (LocalDataApi.getDeviceStatus(fragment.uid, fragment.deviceId).getOnline() == 0) {
            fragment.showToast("该设备已离线", fragment.hostActivity);
        }
    }
}
