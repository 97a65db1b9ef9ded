/*
 * Clears both the notifier alarm list and the device-offline alarm list through alarmLogManager,
 * then closes the notifier screen.
 */
package com.draroren.loulilouwai.ui.view;

import android.view.View;

class NotifierClearClickListener implements View.OnClickListener {

    final NotifierActivity activity;

    NotifierClearClickListener(NotifierActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.alarmLogManager.clearAlarmListFromNotifier();
        activity.alarmLogManager.clearDeviceOfflineAlarmList();
        activity.finish();
    }

}
