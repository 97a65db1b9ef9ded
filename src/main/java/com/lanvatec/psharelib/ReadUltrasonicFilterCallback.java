/*
 * Shows the ultrasonic filter time read from the device in the demo activity's log view, printed
 * as-is with an "s" suffix, or appends a failure line.
 */
package com.lanvatec.psharelib;

class ReadUltrasonicFilterCallback implements BleConnector.TimeCallback {
    ReadUltrasonicFilterCallback(final DemoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onValue(long state) {
        activity.logView.append("当前超声波滤波时间为" + state + "s\n");
    }

    @Override
    public void onFailure(String reason) {
        activity.logView.append("读取超声波滤波时间失败\n");
    }

    final DemoActivity activity;
}
