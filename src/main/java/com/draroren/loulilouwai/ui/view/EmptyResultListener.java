/*
 * Result callback for the RGB lamp brightness seek bar whose onResultReturn does nothing, so any
 * result sent to it is discarded.
 */
package com.draroren.loulilouwai.ui.view;

import com.zenlavex.homemate.api.listener.BaseResultListener;
import com.zenlavex.homemate.event.BaseEvent;

class EmptyResultListener implements BaseResultListener {

    final RgbLampBrightnessSeekBarListener outer;

    EmptyResultListener(RgbLampBrightnessSeekBarListener outer) {
        super();
        this.outer = outer;
    }

    @Override
    public void onResultReturn(BaseEvent event) {
    }
}
