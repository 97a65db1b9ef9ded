/*
 * Appends a success or failure line for the sound-on command to the demo activity's log view.
 */
package com.lanvatec.psharelib;

class OpenSoundCallback implements BleConnector.BeepOnCallback {
    OpenSoundCallback(final DemoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess() {
        activity.logView.append("开启声音成功\n");
    }

    @Override
    public void onFailure(String reason) {
        // The reason string is not shown.
        activity.logView.append("开启声音失败\n");
    }

    final DemoActivity activity;
}
