package com.draroren.loulilouwai.ui.view;

import com.zenlavex.homemate.api.listener.BaseResultListener;
import com.zenlavex.homemate.event.BaseEvent;

/**
 * State is set to 1 whatever the result was, with no check for failure.
 */
class DeviceCloseResultListener implements BaseResultListener {

    private final DeviceToggleClickListener click;

    DeviceCloseResultListener(DeviceToggleClickListener click) {
        this.click = click;
    }

    @Override
    public void onResultReturn(BaseEvent event) {
        click.fragment.powerValue = 1;
        click.fragment.showClosedState();
    }
}
