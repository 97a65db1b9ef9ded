package com.draroren.loulilouwai.ui.view;

import com.draroren.loulilouwai.utils.LogUtils;
import com.draroren.loulilouwai.ui.widget.ColorPickView;
import com.zenlavex.homemate.api.LocalDataApi;

/**
 * Converts a picked color into HSL values on a 0 to 240 scale and syncs the brightness bar.
 */
class MultiFunctionColorPickListener implements ColorPickView.ColorPickListener {

    private final ChangeSMMultiFunctionTimerFragment fragment;

    MultiFunctionColorPickListener(ChangeSMMultiFunctionTimerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onColorChanged(int selectedColor) {
        // setColor must run first, because the hue, saturation and lightness read below are filled
        // in by it.
        fragment.setColor(selectedColor);
        fragment.rgb = (int) (fragment.hue * 240.0);
        fragment.status = (int) (fragment.saturation * 240.0);
        fragment.brightness = (int) (fragment.lightness * 240.0);
        // scale the brightness level down to the seek bar's percentage
        if (fragment.brightness > 254) {
            fragment.brightness = 100;
        } else {
            fragment.brightness = (int) (fragment.brightness / 2.54);
        }

        fragment.brightnessBar.setProgress(fragment.brightness);

        LogUtils.log("----hsl---" + fragment.hue + "-----" + fragment.saturation + "-----" + fragment.lightness);

        LogUtils.log("-------" + fragment.rgb + "-----" + fragment.status + "-----" + fragment.brightness);

        // Only a toast is shown for an offline device; the picked values are still stored.
        if (LocalDataApi.getDeviceStatus(fragment.userId, fragment.deviceId).getOnline() == 0) {
            fragment.showToast("该设备已离线", fragment.hostActivity);
        }
    }
}
