package com.draroren.loulilouwai.ui.view;

import com.draroren.loulilouwai.utils.LogUtils;
import com.draroren.loulilouwai.ui.widget.ColorPickView;
import com.zenlavex.homemate.api.DeviceControlApi;
import com.zenlavex.homemate.api.LocalDataApi;

/**
 * Converts a picked color into HSL values on a 0 to 240 scale and sends it to the lamp when it is
 * online.
 */
class RgbLampColorPickListener implements ColorPickView.ColorPickListener {

    final DeviceRGBLampControlFragment fragment;

    RgbLampColorPickListener(DeviceRGBLampControlFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onColorChanged(int selectedColor) {
        // updateHsl fills hue, saturation and lightness, so it must run before they are read.
        fragment.updateHsl(selectedColor);
        fragment.value4 = (int) (fragment.hue * 240.0);
        fragment.value3 = (int) (fragment.saturation * 240.0);
        fragment.lastValue = (int) (fragment.lightness * 240.0);
        // scale the brightness level down to the seek bar's percentage
        if (fragment.lastValue > 254) {
            fragment.lastValue = 100;
        } else {
            fragment.lastValue = (int) (fragment.lastValue / 2.54);
        }

        fragment.brightnessBar.setProgress(fragment.lastValue);

        LogUtils.log("----hsl---" + fragment.hue + "-----" + fragment.saturation + "-----" + fragment.lightness);

        LogUtils.log("-------" + fragment.value4 + "-----" + fragment.value3 + "-----" + fragment.lastValue);

        if (LocalDataApi.getDeviceStatus(fragment.uid, fragment.deviceId).getOnline() == 0) {
            fragment.showToast("该设备已离线", fragment.hostActivity);
        } else {
            // Multiplying by 2.54 scales the percentage back up; 94 × 2.54 gives 238, so integer
            // rounding loses a little.
            DeviceControlApi.rgbLight(fragment.getUid(fragment.hostActivity), fragment.deviceId, (int) (fragment.lastValue * 2.54),
                    fragment.value3, fragment.value4, true, new RgbLampColorResultListener(this));
        }
    }
}
