/*
 * Handles the reply to saving a timer. The result code is logged first; a zero result finishes the
 * host activity, and result 38 shows a toast saying a timer already exists at the current time.
 */
package com.draroren.loulilouwai.ui.view;

import com.draroren.loulilouwai.utils.LogUtils;
import com.zenlavex.homemate.api.listener.BaseResultListener;
import com.zenlavex.homemate.event.BaseEvent;

class CurtainTvTimerSaveListener implements BaseResultListener {

    private final ChangeSMCurtainTvTimerFragment fragment;

    CurtainTvTimerSaveListener(ChangeSMCurtainTvTimerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResultReturn(BaseEvent event) {
        LogUtils.log("-------" + event.getResult());
        // Any result other than 0 or 38 is only logged, and the screen stays open.
        if (event.getResult() == 0) {
            fragment.hostActivity.finish();
        } else if (event.getResult() == 38) {
            fragment.showToast("当前时间已存在定时任务", fragment.hostActivity);
        }

    }
}
