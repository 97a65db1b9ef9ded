/*
 * Receives the result of saving a timer and maps its code: 0 closes the screen, 10 shows the
 * maximum-timer toast and 38 shows the toast for a timer already set at that time.
 */
package com.draroren.loulilouwai.ui.view;

import com.draroren.loulilouwai.utils.LogUtils;
import com.zenlavex.homemate.api.listener.BaseResultListener;
import com.zenlavex.homemate.event.BaseEvent;

class TimerResultListener implements BaseResultListener.DataListener {
    final AddSMTimerFragment fragment;

    TimerResultListener(AddSMTimerFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onResultReturn(BaseEvent event, Object data) {
        LogUtils.log("----------"+event.getResult());
        // Other codes are only logged, so the form stays open for another try.
        if(event.getResult()==0){
            fragment.hostActivity.finish();
        }else if (event.getResult()==10) {
            fragment.showToast("定时任务已达到最大数量", fragment.hostActivity);
        }else if (event.getResult()==38) {
            fragment.showToast("当前时间已存在定时任务", fragment.hostActivity);
        }
    }
}
