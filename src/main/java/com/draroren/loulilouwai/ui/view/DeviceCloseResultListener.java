/*
 * Handles the reply to the close command sent by the toggle listener. On success it updates the
 * fragment's power value and shows the closed look, so the next tap picks the right command.
 */
package com.draroren.loulilouwai.ui.view;

import com.zenlavex.homemate.api.listener.BaseResultListener;
import com.zenlavex.homemate.event.BaseEvent;

/**
 * State is set to 1 only when the result is 0 (success).
 */
class DeviceCloseResultListener implements BaseResultListener {

    private final DeviceToggleClickListener click;

    DeviceCloseResultListener(DeviceToggleClickListener click) {
        this.click = click;
    }

    @Override
    public void onResultReturn(BaseEvent event) {
        if (event.getResult() == 0) {
            click.fragment.powerValue = 1;
            click.fragment.showClosedState();
        }
    }
}
