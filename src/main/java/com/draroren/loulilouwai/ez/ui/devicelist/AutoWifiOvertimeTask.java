/*
 * Runs on the Timer's thread, logs each time it fires, and posts the given action to the
 * activity's UI thread so that the action may touch views.
 */
package com.draroren.loulilouwai.ez.ui.devicelist;

import com.videogo.util.LogUtil;

import java.util.TimerTask;

class AutoWifiOvertimeTask extends TimerTask {
    final AutoWifiConnectingActivity activity;
    final Runnable action;

    AutoWifiOvertimeTask(AutoWifiConnectingActivity this$0, Runnable runnable) {
        this.activity = this$0;
        this.action = runnable;
    }

    @Override
    public void run() {
        LogUtil.debugLog("AutoWifiConnectingActivity", "startOvertimeTimer");
        this.activity.runOnUiThread(this.action);
    }
}
