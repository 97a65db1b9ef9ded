package com.draroren.loulilouwai.ui.view;

import java.util.TimerTask;

/**
 * Timed refresh of the waiting order: reloads the order info on the UI thread.
 */
class AutoRefreshTask extends TimerTask {

    final WaitingOrdersFragment fragment;

    AutoRefreshTask(WaitingOrdersFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.activity == null) return;
        fragment.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                fragment.loadOrderInfo(false);
            }
        });
    }
}
