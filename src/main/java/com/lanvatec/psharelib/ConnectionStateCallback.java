/*
 * Turns connection events into log lines: a disconnect notice on success, the reported state and
 * battery on a result, the error text on failure, and a timeout notice on disconnection.
 */
package com.lanvatec.psharelib;

import android.util.Log;

class ConnectionStateCallback implements BleConnector.ConnectionCallback {
    ConnectionStateCallback(final DemoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess() {
        Log.e("LanvatecLib", "断开连接");
        activity.logView.append("连接断开\n");
    }

    @Override
    public void onResult(String state, String battery) {
        // Both values go to Logcat separately, then into a single log-view line.
        Log.e("LanvatecLib", state+"---状态");
        Log.e("LanvatecLib", battery+"---电量");
        activity.logView.append("连接成功 状态--" + state +
                "    电量" + battery + "\n");
    }


    @Override
    public void onFailure(String error) {
        activity.logView.append(error + "---连接异常\n");
        Log.e("LanvatecLib", error + "---连接异常");
    }

    @Override
    public void onDisconnected() {
        // No cause is passed here, so the line carries only the fixed timeout text.
        activity.logView.append("---连接超时\n");
    }

    final DemoActivity activity;
}
