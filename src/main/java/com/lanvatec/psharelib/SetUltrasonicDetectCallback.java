/*
 * Reports whether setting the ultrasonic detection time succeeded, and clears the detection-time
 * input field only on success.
 */
package com.lanvatec.psharelib;

class SetUltrasonicDetectCallback implements BleConnector.LevelCallback {
    SetUltrasonicDetectCallback(final DemoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess() {
        activity.logView.append("设置超声波检测时间成功\n");
        activity.testTimeInput.setText("");
    }

    @Override
    public void onFailure(String reason) {
        // On failure the input field keeps what the user typed.
        activity.logView.append("设置超声波检测时间失败\n");
    }

    final DemoActivity activity;
}
