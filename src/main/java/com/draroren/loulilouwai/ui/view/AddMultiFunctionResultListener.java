/*
 * Handles the reply to the add request: it logs the result and the uids, hides the progress
 * dialog, and then chooses what to show from the result code.
 */
package com.draroren.loulilouwai.ui.view;

import com.draroren.loulilouwai.utils.LogUtils;
import com.zenlavex.homemate.api.listener.BaseResultListener;
import com.zenlavex.homemate.event.BaseEvent;

class AddMultiFunctionResultListener implements BaseResultListener {
    final AddMultiFunctionActivity activity;
    AddMultiFunctionResultListener(AddMultiFunctionActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onResultReturn(BaseEvent event) {
        LogUtils.log(event.getResult()+"----"+event.getUid()+"-----"+activity.getUid(activity));

        activity.dismissProgress();
        // Code 349 opens the router dialog and 1 opens the failure dialog. Code 0 shows the host
        // as connected, starts the countdown and begins searching. Any other code only hides the
        // progress dialog.
        if (event.getResult() == 349) {
            activity.showRouterDialog();
        } else if (event.getResult() == 1) {
            activity.showFailureDialog();
        } else if (event.getResult() == 0) {
            activity.step2Fragment.showHostConnected();
            activity.step2Fragment.startCountdown();

            activity.startSearch();
        }
    }
}
