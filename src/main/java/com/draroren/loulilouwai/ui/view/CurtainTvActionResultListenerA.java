/*
 * Shows the toast meaning "action failed" on the fragment's host activity when a control command
 * returns a non-zero result; a zero result, the success case, leaves the screen unchanged.
 */
package com.draroren.loulilouwai.ui.view;

import com.zenlavex.homemate.api.listener.BaseResultListener;
import com.zenlavex.homemate.event.BaseEvent;

class CurtainTvActionResultListenerA implements BaseResultListener {

    private final DeviceCurtainTVControlFragment fragment;

    CurtainTvActionResultListenerA(DeviceCurtainTVControlFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResultReturn(BaseEvent result) {
        if (result.getResult() != 0) {
            fragment.showToast("动作失败", fragment.hostActivity);
        }
    }
}
