/*
 * Handles the reply to saving a multi-function timer: a zero result finishes the host activity,
 * result 38 shows a toast saying a timer already exists at the current time, and other results
 * give no feedback.
 */
package com.draroren.loulilouwai.ui.view;

import com.zenlavex.homemate.api.listener.BaseResultListener;
import com.zenlavex.homemate.event.BaseEvent;

class MultiFunctionTimerSaveListener implements BaseResultListener {

    private final ChangeSMMultiFunctionTimerFragment fragment;

    MultiFunctionTimerSaveListener(ChangeSMMultiFunctionTimerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResultReturn(BaseEvent event) {
        if (event.getResult() == 0) {
            fragment.hostActivity.finish();
        } else if (event.getResult() == 38) {
            fragment.showToast("当前时间已存在定时任务", fragment.hostActivity);
        }
    }
}
