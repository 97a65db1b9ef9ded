/*
 * Reacts to a color pick by converting the RGB value to HSL ratios on the fragment and scaling
 * them into the hue, saturation and brightness fields. It then moves the brightness slider to
 * match and warns if the device is offline.
 */
package com.draroren.loulilouwai.ui.view;

import com.draroren.loulilouwai.ui.widget.ColorPickView;
import com.draroren.loulilouwai.utils.LogUtils;
import com.zenlavex.homemate.api.LocalDataApi;

class HslColorChangeListener implements ColorPickView.ColorPickListener {
    final AddSMMultiFunctionTimerFragment fragment;

    HslColorChangeListener(AddSMMultiFunctionTimerFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onColorChanged(int r) {
        fragment.RGB2HSL(r);
        // Each ratio is multiplied by 240 and truncated, so a ratio of 0.5 gives 120.
        fragment.hue=(int)(fragment.hueRatio*240);
        fragment.saturation=(int)(fragment.saturationRatio*240);
        fragment.brightness=(int)(fragment.lightnessRatio*240);
        // scale the lightness value to a 0..100 progress
        if(fragment.brightness>254){
            fragment.brightness=100;
        }else {
            // Below 255 the value is divided by 2.54 and truncated; for example, a brightness of
            // 120 becomes 47.
            fragment.brightness=(int) (fragment.brightness/2.54);
        }
        // Runs after scaling, so the slider shows the 0..100 value rather than the 0..240 one.
        fragment.brightnessSeekBar.setProgress(fragment.brightness);
        LogUtils.log("----hsl---"+fragment.hueRatio+"-----"+fragment.saturationRatio+"-----"+fragment.lightnessRatio);
        LogUtils.log("-------"+fragment.hue+"-----"+fragment.saturation+"-----"+fragment.brightness);
        // The offline check only warns; the new color values stay on the fragment.
        if (LocalDataApi.getDeviceStatus(fragment.uid, fragment.deviceId).getOnline() == 0) {
            fragment.showToast("该设备已离线", fragment.hostActivity);
        }
    }
}
