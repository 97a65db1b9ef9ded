/*
 * Lets other components trigger a reload of LQAtMeListFragment by broadcast; the receiver keeps a
 * final reference to the fragment it was built with, so each receiver serves one fragment
 * instance.
 */
package com.draroren.loulilouwai.ui.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Any broadcast it receives calls onRefresh on the fragment.
 */
class LQAtMeRefreshReceiver extends BroadcastReceiver {

    LQAtMeRefreshReceiver(LQAtMeListFragment fragment) {
        super();
        this.fragment = fragment;
    }

    final LQAtMeListFragment fragment;

    @Override
    public void onReceive(Context context, Intent intent) {
        fragment.onRefresh();
    }
}
