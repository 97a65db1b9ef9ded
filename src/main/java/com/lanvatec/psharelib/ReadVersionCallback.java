/*
 * Stores the version number read from the device on the activity and logs it; on failure only a
 * failure line is appended.
 */
package com.lanvatec.psharelib;

class ReadVersionCallback implements BleConnector.VersionCallback {
    ReadVersionCallback(final DemoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onValue(int state) {
        // Overwritten on every successful read; a failure leaves the previous value in place.
        activity.version = state;
        activity.logView.append("当前版本----" + state + "\n");
    }

    @Override
    public void onFailure(String reason) {
        activity.logView.append("读取版本号失败\n");
    }

    final DemoActivity activity;
}
