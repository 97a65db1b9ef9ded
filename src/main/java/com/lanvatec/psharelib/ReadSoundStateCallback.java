/*
 * Shows the sound state read from the device in the demo activity's log view as a raw integer, or
 * appends a failure line.
 */
package com.lanvatec.psharelib;

class ReadSoundStateCallback implements BleConnector.SensorCallback {
    ReadSoundStateCallback(final DemoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onValue(int state) { activity.logView.append("读取声音状态成功----" + state + "\n");
    }

    @Override
    public void onFailure(String reason) {
        activity.logView.append("读取声音状态失败\n");
    }

    final DemoActivity activity;
}
