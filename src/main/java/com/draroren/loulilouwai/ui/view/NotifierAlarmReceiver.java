/*
 * Refreshes the notifier's alarm list when the alarm-list-change broadcast arrives; every action
 * is logged first.
 */
package com.draroren.loulilouwai.ui.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.videogo.util.LogUtil;

class NotifierAlarmReceiver extends BroadcastReceiver {

    final NotifierActivity activity;

    NotifierAlarmReceiver(NotifierActivity activity) {
        this.activity = activity;
    }

    public void onReceive(Context context, Intent intent) {
        LogUtil.debugLog("NotifierActivity", "onReceive:" + intent.getAction());
        // The action is compared exactly, spelling included, so senders must use this same string
        // or nothing refreshes.
        if (intent.getAction().equals("com.vedeogo.action.NOTIFIER_ALARM_LIST_CHANGE_ACTION")) {
            activity.showAlarmList();
        }
    }

}
