/*
 * Appends a line to the demo activity's log view saying whether the sound-off command succeeded or
 * failed.
 */
package com.lanvatec.psharelib;

class CloseSoundCallback implements BleConnector.MuteCallback {
    CloseSoundCallback(final DemoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess() {
        activity.logView.append("关闭声音成功\n");
    }

    @Override
    public void onFailure(String reason) {
        // The reason string is ignored.
        activity.logView.append("关闭声音失败\n");
    }

    final DemoActivity activity;
}
