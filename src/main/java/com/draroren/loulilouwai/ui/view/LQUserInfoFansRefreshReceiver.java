/*
 * Forwards every broadcast it receives to LQUserInfoFansListFragment.onRefresh. The context and
 * intent arguments are ignored, so any registered action triggers the same refresh.
 */
package com.draroren.loulilouwai.ui.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class LQUserInfoFansRefreshReceiver extends BroadcastReceiver {

    LQUserInfoFansRefreshReceiver(LQUserInfoFansListFragment fragment) {
        super();
        this.fragment = fragment;
    }

    final LQUserInfoFansListFragment fragment;

    @Override
    public void onReceive(Context context, Intent intent) {
        fragment.onRefresh();
    }
}
