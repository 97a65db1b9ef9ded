/*
 * Records the brightness seek bar's position on the multi-function timer fragment. Every progress
 * change, whether from the user or from code, overwrites brightness. No command is sent from here,
 * and a toast shows if the cached online flag is 0. The start and stop callbacks only log.
 */
package com.draroren.loulilouwai.ui.view;

import android.util.Log;
import android.widget.SeekBar;

import com.zenlavex.homemate.api.LocalDataApi;

class MultiFunctionSeekBarListener implements SeekBar.OnSeekBarChangeListener {

    private final ChangeSMMultiFunctionTimerFragment fragment;

    MultiFunctionSeekBarListener(ChangeSMMultiFunctionTimerFragment fragment) {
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
        }
    }
}
