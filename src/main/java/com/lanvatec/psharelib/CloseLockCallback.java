/*
 * Reports the outcome of a lock-close command by writing a line to Logcat and appending a matching
 * line to the demo activity's log view.
 */
package com.lanvatec.psharelib;

import android.util.Log;

class CloseLockCallback implements BleConnector.LockCallback {
    CloseLockCallback(final DemoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess() {
        Log.e("LanvatecLib", "关锁成功");
        activity.logView.append("关锁成功\n");
    }

    @Override
    public void onFailure(String reason) {
        // The failure reason reaches only Logcat; the on-screen line stays generic.
        Log.e("LanvatecLib", "关锁失败" + "---" + reason);
        activity.logView.append("关锁失败\n");
    }

    final DemoActivity activity;
}
