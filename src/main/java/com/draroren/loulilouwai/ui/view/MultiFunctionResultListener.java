/*
 * Receives the result of saving a multi-function timer and turns its code into feedback on the
 * screen.
 */
package com.draroren.loulilouwai.ui.view;

import com.draroren.loulilouwai.utils.LogUtils;
import com.zenlavex.homemate.api.listener.BaseResultListener;
import com.zenlavex.homemate.event.BaseEvent;

class MultiFunctionResultListener implements BaseResultListener.DataListener {
    final AddSMMultiFunctionTimerFragment fragment;

    MultiFunctionResultListener(AddSMMultiFunctionTimerFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onResultReturn(BaseEvent event, Object data) {
        LogUtils.log("----------"+event.getResult());
        // 0 finishes the screen, 10 shows the maximum-timer-count toast and 38 shows the
        // timer-already-exists-at-this-time toast; any other code is only logged and the screen
        // stays open.
        if(event.getResult()==0){
            fragment.hostActivity.finish();
        }else if (event.getResult()==10) {
            fragment.showToast("定时任务已达到最大数量", fragment.hostActivity);
        }else if (event.getResult()==38) {
            fragment.showToast("当前时间已存在定时任务", fragment.hostActivity);
        }
    }
}
