/*
 * Every broadcast it receives makes LQReplyPlListFragment rebuild its views through bindViews; the
 * intent's action and extras are never read.
 */
package com.draroren.loulilouwai.ui.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class LQReplyPlListRefreshReceiver extends BroadcastReceiver {

    LQReplyPlListRefreshReceiver(LQReplyPlListFragment fragment) {
        super();
        this.fragment = fragment;
    }

    final LQReplyPlListFragment fragment;

    @Override
    public void onReceive(Context context, Intent intent) {
        fragment.bindViews();
    }
}
