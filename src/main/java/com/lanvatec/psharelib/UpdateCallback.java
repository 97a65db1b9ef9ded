/*
 * Appends an update success or failure line to the demo activity's log view; the failure reason is
 * dropped.
 */
package com.lanvatec.psharelib;

class UpdateCallback implements BleConnector.NameCallback {
    UpdateCallback(final DemoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess() {
        activity.logView.append("更新成功\n");
    }

    @Override
    public void onFailure(String reason) {
        activity.logView.append("更新失败\n");
    }

    final DemoActivity activity;
}
