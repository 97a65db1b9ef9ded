/*
 * Runnable that calls AddS20cActivity.waitForBoundDevice when run. It keeps no state of its own.
 */
package com.draroren.loulilouwai.ui.view;

class S20cRefreshTask implements Runnable {
    final AddS20cActivity activity;

    S20cRefreshTask(AddS20cActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.waitForBoundDevice();
    }
}
