/*
 * Calls refreshPl on LQUserInfoDynamicListFragment for every broadcast it gets, as opposed to
 * LQUserInfoDynamicRefreshReceiver, which calls onRefresh on the same fragment type.
 */
package com.draroren.loulilouwai.ui.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class LQUserInfoDynamicReloadReceiver extends BroadcastReceiver {

    LQUserInfoDynamicReloadReceiver(LQUserInfoDynamicListFragment fragment) {
        super();
        this.fragment = fragment;
    }

    final LQUserInfoDynamicListFragment fragment;

    @Override
    public void onReceive(Context context, Intent intent) {
        fragment.refreshPl();
    }
}
