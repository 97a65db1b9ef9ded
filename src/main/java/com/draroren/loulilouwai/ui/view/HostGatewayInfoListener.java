/*
 * Handles the gateway bind-info query. It hides the progress indicator, checks the first returned
 * entry and then either shows the failure dialog or creates step 2 and switches the activity to
 * it.
 */
package com.draroren.loulilouwai.ui.view;

import com.draroren.loulilouwai.utils.LogUtils;
import com.draroren.loulilouwai.utils.StringUtils;
import com.zenlavex.homemate.api.listener.BaseResultListener;
import com.zenlavex.homemate.bo.GatewayBindInfo;
import com.zenlavex.homemate.event.BaseEvent;

import java.util.List;

class HostGatewayInfoListener implements BaseResultListener.DataListener {
    final AddSmartHostActivity activity;

        HostGatewayInfoListener(AddSmartHostActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onResultReturn(BaseEvent event, Object data) {
        LogUtils.log(event.getResult() + "----" + event.getUid());
        LogUtils.log("----" + data);
        // Unchecked cast: data must be a List of GatewayBindInfo or null, or later element access
        // throws ClassCastException.
        List<GatewayBindInfo> bindInfos = (List<GatewayBindInfo>) data;

        activity.dismissProgress();
        // The conditions are tested left to right, so a null or empty list fails before get(0)
        // runs; an entry with an empty UID or a model other than "VIH001" also fails. Only the
        // first entry is examined.
        if (bindInfos == null || bindInfos.size() < 1
                || StringUtils.isEmpty(bindInfos.get(0).uid) || !"VIH001".equals(bindInfos.get(0).model)) {
            activity.showFailureDialog();
        } else {
            LogUtils.log(bindInfos.get(0).uid + "---");

            // Stores a fresh step-2 fragment on the activity; the later bind, search and
            // new-device callbacks read activity.step2Fragment.
            activity.step2Fragment = new AddSmartHostStep2Fragment(activity);
            activity. switchContent(activity.step2Fragment);
        }
    }
}
