/*
 * Callback for a cancel request in the add flow; whatever the event's result, it only writes a log
 * line and changes no screen state.
 */
package com.draroren.loulilouwai.ui.view;

import com.draroren.loulilouwai.utils.LogUtils;
import com.zenlavex.homemate.api.listener.BaseResultListener;
import com.zenlavex.homemate.event.BaseEvent;

class AddMultiFunctionCancelResultListener implements BaseResultListener {
    final AddMultiFunctionActivity activity;
    AddMultiFunctionCancelResultListener(AddMultiFunctionActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onResultReturn(BaseEvent event) {
        LogUtils.log("已取消-----");
    }
}
