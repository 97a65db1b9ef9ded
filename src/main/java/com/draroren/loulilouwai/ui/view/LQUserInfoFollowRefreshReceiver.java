/*
 * Follows the same pattern for LQUserInfoFollowListFragment: any broadcast it receives calls
 * onRefresh, and the intent's action and extras are left unread.
 */
package com.draroren.loulilouwai.ui.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class LQUserInfoFollowRefreshReceiver extends BroadcastReceiver {

    LQUserInfoFollowRefreshReceiver(LQUserInfoFollowListFragment fragment) {
        super();
        this.fragment = fragment;
    }

    final LQUserInfoFollowListFragment fragment;

    @Override
    public void onReceive(Context context, Intent intent) {
        fragment.onRefresh();
    }
}
