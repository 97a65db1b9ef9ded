package com.draroren.loulilouwai.ui.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Any broadcast it receives stops the list loading; the intent contents are ignored.
 */
class HotPostFragmentRefreshReceiver extends BroadcastReceiver {

    HotPostFragmentRefreshReceiver(HotPostFragment fragment) {
        super();
        this.fragment = fragment;
    }

    final HotPostFragment fragment;

    @Override
    public void onReceive(Context context, Intent intent) {
        fragment.stopLoading();
    }
}
