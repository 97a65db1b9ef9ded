/*
 * Appends a success or failure line for the ultrasonic-on command to the demo activity's log view.
 */
package com.lanvatec.psharelib;

class OpenUltrasonicCallback implements BleConnector.UltrasonicOnCallback {
    OpenUltrasonicCallback(final DemoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess() {
        activity.logView.append("开启超声波成功\n");
    }

    @Override
    public void onFailure(String reason) {
        // The reason string is ignored.
        activity.logView.append("开启超声波失败\n");
    }

    final DemoActivity activity;
}
