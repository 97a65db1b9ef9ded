/*
 * Handles the reply to the open command sent by the toggle listener. On success it updates the
 * fragment's power value and shows the open look, so the next tap sends close.
 */
package com.draroren.loulilouwai.ui.view;

import com.zenlavex.homemate.api.listener.BaseResultListener;
import com.zenlavex.homemate.event.BaseEvent;

/**
 * State is set to 0 only when the result is 0 (success).
 */
class DeviceOpenResultListener implements BaseResultListener {

    private final DeviceToggleClickListener click;

    DeviceOpenResultListener(DeviceToggleClickListener click) {
        this.click = click;
    }

    @Override
    public void onResultReturn(BaseEvent event) {
        if (event.getResult() == 0) {
            click.fragment.powerValue = 0;
            click.fragment.showOpenState();
        }
    }
}
