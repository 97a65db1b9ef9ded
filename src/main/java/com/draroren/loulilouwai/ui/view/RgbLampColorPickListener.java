/*
 * Turns a picked colour into a command for the RGB lamp. RGB2HSL fills ratio fields on the
 * fragment, which become hue, saturation and brightness. The brightness is brought onto the seek
 * bar's scale and the bar is moved. If the cached status shows the device online, rgbLight is sent
 * with the brightness scaled back up.
 */
package com.draroren.loulilouwai.ui.view;

import com.draroren.loulilouwai.utils.LogUtils;
import com.draroren.loulilouwai.ui.widget.ColorPickView;
import com.zenlavex.homemate.api.DeviceControlApi;
import com.zenlavex.homemate.api.LocalDataApi;

class RgbLampColorPickListener implements ColorPickView.ColorPickListener {

    final DeviceRGBLampControlFragment fragment;

    RgbLampColorPickListener(DeviceRGBLampControlFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onColorChanged(int selectedColor) {
        fragment.RGB2HSL(selectedColor);
        fragment.hue = (int) (fragment.hueRatio * 240.0);
        fragment.saturation = (int) (fragment.saturationRatio * 240.0);
        fragment.brightness = (int) (fragment.lightness * 240.0);
        // scale the brightness level down to the seek bar's percentage
        if (fragment.brightness > 254) {
            fragment.brightness = 100;
        } else {
            // For example, lightness 0.5 gives 120, and 120 / 2.54 = 47.2 is stored as 47; values
            // above 254 become 100.
            fragment.brightness = (int) (fragment.brightness / 2.54);
        }

        fragment.brightnessSeekBar.setProgress(fragment.brightness);

        LogUtils.log("----hsl---" + fragment.hueRatio + "-----" + fragment.saturationRatio + "-----" + fragment.lightness);

        LogUtils.log("-------" + fragment.hue + "-----" + fragment.saturation + "-----" + fragment.brightness);

        if (LocalDataApi.getDeviceStatus(fragment.uid, fragment.deviceId).getOnline() == 0) {
            fragment.showToast("该设备已离线", fragment.hostActivity);
        } else {
            // Scaling back loses a little: 47 * 2.54 = 119.38 sends 119, not the original 120.
            DeviceControlApi.rgbLight(fragment.getUid(fragment.hostActivity), fragment.deviceId, (int) (fragment.brightness * 2.54),
                    fragment.saturation, fragment.hue, true, new RgbLampColorResultListener(this));
        }
    }
}
