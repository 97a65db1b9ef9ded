/*
 * Handles a host operation result once progress is hidden; a success relies on step2Fragment
 * having been created earlier.
 */
package com.draroren.loulilouwai.ui.view;

import com.draroren.loulilouwai.utils.LogUtils;
import com.zenlavex.homemate.api.listener.BaseResultListener;
import com.zenlavex.homemate.event.BaseEvent;

class HostOperationResultListener implements BaseResultListener {
    final AddSmartHostActivity activity;

        HostOperationResultListener(AddSmartHostActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onResultReturn(BaseEvent event) {
        LogUtils.log(event.getResult() + "----" + event.getUid());

        activity.dismissProgress();
        // Result 1 shows the failure dialog, and 0 marks the host added and starts searching; any
        // other code is only logged and leaves the screen as it is.
        if (event.getResult() == 1) {
            activity.showFailureDialog();
        } else if (event.getResult() == 0) {

            activity.step2Fragment.showHostAdded();
            activity.startSearch();
        }
    }
}
