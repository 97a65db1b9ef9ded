/*
 * Receives the result of the rename request; result 0 ends the exchange here.
 */
package com.draroren.loulilouwai.ui.view;

import com.draroren.loulilouwai.utils.LogUtils;
import com.zenlavex.homemate.api.listener.BaseResultListener;
import com.zenlavex.homemate.event.BaseEvent;

class RenameResultListener implements BaseResultListener {
    final DeviceRenameFragment fragment;

    RenameResultListener(DeviceRenameFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onResultReturn(BaseEvent event) {
        LogUtils.log("-------2----"+event.getResult());
        // retry the rename until it succeeds
        if(event.getResult()!=0){
            // Each retry sends the same values again through a new modifyDevice call with a new
            // RenameResultListener, so there is no retry limit.
            fragment.renameDevice();
        }
    }
}
