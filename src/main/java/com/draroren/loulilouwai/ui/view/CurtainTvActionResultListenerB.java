/*
 * Shows the toast meaning "action failed" on the host activity when a control command's result is
 * non-zero; a zero result produces no feedback at all.
 */
package com.draroren.loulilouwai.ui.view;

import com.zenlavex.homemate.api.listener.BaseResultListener;
import com.zenlavex.homemate.event.BaseEvent;

class CurtainTvActionResultListenerB implements BaseResultListener {

    private final DeviceCurtainTVControlFragment fragment;

    CurtainTvActionResultListenerB(DeviceCurtainTVControlFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResultReturn(BaseEvent result) {
        if (result.getResult() != 0) {
            fragment.showToast("动作失败", fragment.hostActivity);
        }
    }
}
