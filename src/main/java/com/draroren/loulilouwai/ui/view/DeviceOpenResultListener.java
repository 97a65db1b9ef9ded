package com.draroren.loulilouwai.ui.view;

import com.zenlavex.homemate.api.listener.BaseResultListener;
import com.zenlavex.homemate.event.BaseEvent;

/**
 * State is set to 0 whatever the result was.
 */
class DeviceOpenResultListener implements BaseResultListener {

    private final DeviceToggleClickListener click;

    DeviceOpenResultListener(DeviceToggleClickListener click) {
        this.click = click;
    }

    @Override
    public void onResultReturn(BaseEvent event) {
        click.fragment.powerValue = 0;
        click.fragment.showOpenState();
    }
}
