/*
 * Reports the outcome of an unlock command to Logcat and to the demo activity's log view, one line
 * each for success or failure.
 */
package com.lanvatec.psharelib;

import android.util.Log;

class OpenLockCallback implements BleConnector.UnlockCallback {
    OpenLockCallback(final DemoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess() {
        Log.e("LanvatecLib", "开锁成功");
        activity.logView.append("开锁成功\n");
    }

    @Override
    public void onFailure(String reason) {
        // The reason is added only to the Logcat text.
        Log.e("LanvatecLib", "开锁失败" + reason);
        activity.logView.append("开锁失败\n");
    }

    final DemoActivity activity;
}
