/*
 * Receives the server's answer to saving a curtain or TV timer and maps its result code to
 * feedback on the screen.
 */
package com.draroren.loulilouwai.ui.view;

import com.draroren.loulilouwai.utils.LogUtils;
import com.zenlavex.homemate.api.listener.BaseResultListener;
import com.zenlavex.homemate.event.BaseEvent;

class CurtainTimerResultListener implements BaseResultListener.DataListener {
    final AddSMCurtainTvTimerFragment fragment;

    CurtainTimerResultListener(AddSMCurtainTvTimerFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onResultReturn(BaseEvent event, Object data) {
        LogUtils.log("----------"+event.getResult());
        // Result 0 closes the screen, 10 shows a toast that the timer limit is reached, and 38
        // shows that a timer already exists at that time; any other code is only logged.
        if(event.getResult()==0){
            fragment.hostActivity.finish();
        }else if (event.getResult()==10) {
            fragment.showToast("定时任务已达到最大数量", fragment.hostActivity);
        }else if (event.getResult()==38) {
            fragment.showToast("当前时间已存在定时任务", fragment.hostActivity);
        }
    }
}
