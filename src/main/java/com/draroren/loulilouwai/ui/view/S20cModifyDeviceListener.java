/*
 * Result listener for the rename request sent by AddS20cStep4Fragment.
 */
package com.draroren.loulilouwai.ui.view;

import com.draroren.loulilouwai.utils.LogUtils;
import com.zenlavex.homemate.api.listener.BaseResultListener;
import com.zenlavex.homemate.event.BaseEvent;

class S20cModifyDeviceListener implements BaseResultListener {
    final AddS20cStep4Fragment fragment;

    S20cModifyDeviceListener(AddS20cStep4Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResultReturn(BaseEvent baseEvent) {
        int result = baseEvent.getResult();
        LogUtils.info("-------2----" + result);
        // Any non-zero result sends the rename again at once, with no delay and no counter. Result
        // 0 ends the chain.
        if (result != 0) {
            fragment.modifyDeviceName();
        }
    }
}
