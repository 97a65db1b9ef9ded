/*
 * Appends a success or failure line for the ultrasonic-off command to the demo activity's log
 * view; nothing goes to Logcat.
 */
package com.lanvatec.psharelib;

class CloseUltrasonicCallback implements BleConnector.BuzzerCallback {
    CloseUltrasonicCallback(final DemoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess() {
        activity.logView.append("关闭超声波成功\n");
    }

    @Override
    public void onFailure(String reason) {
        // The reason string is dropped.
        activity.logView.append("关闭超声波失败\n");
    }

    final DemoActivity activity;
}
