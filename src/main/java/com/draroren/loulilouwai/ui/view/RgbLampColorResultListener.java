/*
 * Receives the reply to a colour command and ignores it, so neither success nor failure changes
 * the screen.
 */
package com.draroren.loulilouwai.ui.view;

import com.zenlavex.homemate.api.listener.BaseResultListener;
import com.zenlavex.homemate.event.BaseEvent;

class RgbLampColorResultListener implements BaseResultListener {

    private final RgbLampColorPickListener click;

    RgbLampColorResultListener(RgbLampColorPickListener click) {
        this.click = click;
    }

    @Override
    public void onResultReturn(BaseEvent test) {
    }
}
