/*
 * Handles the reply to a timer delete request: a zero result finishes the host activity, and any
 * other result shows a "delete failed" toast and keeps the screen open.
 */
package com.draroren.loulilouwai.ui.view;

import com.zenlavex.homemate.api.listener.BaseResultListener;
import com.zenlavex.homemate.event.BaseEvent;

class TimerDeleteResultListener implements BaseResultListener {

    private final TimerDeleteClickListener click;

    TimerDeleteResultListener(TimerDeleteClickListener click) {
        this.click = click;
    }

    @Override
    public void onResultReturn(BaseEvent event) {
        if (event.getResult() == 0) {
            click.fragment.hostActivity.finish();
        } else {
            click.fragment.showToast("删除失败", click.fragment.hostActivity);
        }
    }
}
