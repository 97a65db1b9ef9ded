/*
 * Shows the ultrasonic detection time read from the device in the demo activity's log view,
 * printed as-is with an "s" suffix, or a failure line.
 */
package com.lanvatec.psharelib;

class ReadUltrasonicDetectCallback implements BleConnector.CounterCallback {
    ReadUltrasonicDetectCallback(final DemoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onValue(long state) {
        activity.logView.append("当前超声波检测时间为" + state + "s\n");
    }

    @Override
    public void onFailure(String reason) {
        activity.logView.append("读取超声波检测时间失败");
    }

    final DemoActivity activity;
}
