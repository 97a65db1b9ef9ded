/*
 * Converts a picked colour into the timer fragment's hue, saturation and brightness fields and
 * moves the brightness seek bar to match. No command is sent to the device; a toast appears if the
 * cached online flag is 0.
 */
package com.draroren.loulilouwai.ui.view;

import com.draroren.loulilouwai.utils.LogUtils;
import com.draroren.loulilouwai.ui.widget.ColorPickView;
import com.zenlavex.homemate.api.LocalDataApi;

class MultiFunctionColorPickListener implements ColorPickView.ColorPickListener {

    private final ChangeSMMultiFunctionTimerFragment fragment;

    MultiFunctionColorPickListener(ChangeSMMultiFunctionTimerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onColorChanged(int selectedColor) {
        fragment.RGB2HSL(selectedColor);
        // The hue, saturation and lightness that RGB2HSL set on the fragment are each multiplied
        // by 240 and truncated to int.
        fragment.hueValue = (int) (fragment.hue * 240.0);
        fragment.saturationValue = (int) (fragment.saturation * 240.0);
        fragment.brightness = (int) (fragment.lightness * 240.0);
        // scale the brightness level down to the seek bar's percentage
        if (fragment.brightness > 254) {
            fragment.brightness = 100;
        } else {
            // For example, lightness 0.5 gives 120, and 120 / 2.54 = 47.2 is stored as 47;
            // anything above 254 is clamped to 100.
            fragment.brightness = (int) (fragment.brightness / 2.54);
        }

        fragment.seekBar.setProgress(fragment.brightness);

        LogUtils.log("----hsl---" + fragment.hue + "-----" + fragment.saturation + "-----" + fragment.lightness);

        LogUtils.log("-------" + fragment.hueValue + "-----" + fragment.saturationValue + "-----" + fragment.brightness);

        if (LocalDataApi.getDeviceStatus(fragment.uid, fragment.deviceId).getOnline() == 0) {
            fragment.showToast("该设备已离线", fragment.hostActivity);
        }
    }
}
