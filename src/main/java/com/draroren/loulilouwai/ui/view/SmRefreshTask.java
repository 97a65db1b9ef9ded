/*
 * Runnable that calls AddSMActivity.waitForBoundDevice when run. It keeps no state of its own.
 */
package com.draroren.loulilouwai.ui.view;

class SmRefreshTask implements Runnable {
    final AddSMActivity activity;

    SmRefreshTask(AddSMActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.waitForBoundDevice();
    }
}
