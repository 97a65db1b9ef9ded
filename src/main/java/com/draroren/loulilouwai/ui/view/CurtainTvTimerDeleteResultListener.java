/*
 * Handles the reply to a timer delete request: a zero result finishes the host activity, closing
 * the timer screen, and any other result shows a "delete failed" toast while the screen stays
 * open.
 */
package com.draroren.loulilouwai.ui.view;

import com.zenlavex.homemate.api.listener.BaseResultListener;
import com.zenlavex.homemate.event.BaseEvent;

class CurtainTvTimerDeleteResultListener implements BaseResultListener {

    private final CurtainTvTimerDeleteClickListener click;

    CurtainTvTimerDeleteResultListener(CurtainTvTimerDeleteClickListener click) {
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
