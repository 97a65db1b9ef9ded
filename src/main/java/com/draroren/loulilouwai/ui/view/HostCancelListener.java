/*
 * Result callback for cancelling the host operation; it logs a fixed message and ignores the
 * event's contents, so success and failure are treated alike.
 */
package com.draroren.loulilouwai.ui.view;

import com.draroren.loulilouwai.utils.LogUtils;
import com.zenlavex.homemate.api.listener.BaseResultListener;
import com.zenlavex.homemate.event.BaseEvent;

class HostCancelListener implements BaseResultListener {
    final AddSmartHostActivity activity;

        HostCancelListener(AddSmartHostActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onResultReturn(BaseEvent event) {
        LogUtils.log("已取消-----");
    }
}
