/*
 * Handles the result of a request sent from the curtain-adding screen. It logs the result code
 * alongside both uids and dismisses the progress indicator, then routes by code to the router
 * dialog, the failure dialog, or the next step.
 */
package com.draroren.loulilouwai.ui.view;

import com.zenlavex.homemate.api.listener.BaseResultListener;
import com.zenlavex.homemate.event.BaseEvent;
import com.draroren.loulilouwai.utils.LogUtils;

class AddCurtainResultListener implements BaseResultListener {
    final AddCurtainTvActivity activity;
    AddCurtainResultListener(AddCurtainTvActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onResultReturn(BaseEvent baseEvent) {
        LogUtils.log(baseEvent.getResult()+"----"+baseEvent.getUid()+"-----"+activity.getUid(activity));
        activity.dismissProgress();
        // Only codes 349, 1 and 0 lead anywhere; any other code only logs and dismisses progress,
        // so the screen stays where it was.
        if (baseEvent.getResult() == 349) {
            activity.showRouterDialog();
        } else if (baseEvent.getResult() == 1) {
            activity.showFailureDialog();
        } else if (baseEvent.getResult() == 0) {
            // On 0, step two shows the host as connected and starts its countdown before the
            // search begins.
            activity.step2Fragment.showHostConnected();
            activity.step2Fragment.startCountdown();
            activity.startSearch();
        }
    }
}
