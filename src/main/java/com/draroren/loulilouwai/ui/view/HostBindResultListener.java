/*
 * Handles the result of binding the smart host; step2Fragment must already exist, since success
 * updates it.
 */
package com.draroren.loulilouwai.ui.view;

import com.draroren.loulilouwai.utils.LogUtils;
import com.zenlavex.homemate.api.listener.BaseResultListener;
import com.zenlavex.homemate.event.BaseEvent;

class HostBindResultListener implements BaseResultListener {
    final AddSmartHostActivity activity;

        HostBindResultListener(AddSmartHostActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResultReturn(BaseEvent event) {
        LogUtils.log("-----绑定"+event.getResult());
        // On result 0, the event's UID is saved, step 2 is told the host was added and the device
        // search starts, in that order; any other result shows the failure dialog.
        if (event.getResult() == 0) {
            activity.saveUid(event.getUid(),activity);
            activity.step2Fragment.showHostAdded();
            activity.startSearch();
        } else {
            activity.showFailureDialog();
        }
    }
}
