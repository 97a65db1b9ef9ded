/*
 * Broadcast receiver that rebuilds HotPostFragment's views by calling bindViews on every broadcast
 * it gets, whatever the intent's action or extras.
 */
package com.draroren.loulilouwai.ui.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class HotPostFragmentReceiver extends BroadcastReceiver {

    HotPostFragmentReceiver(HotPostFragment fragment) {
        super();
        this.fragment = fragment;
    }

    final HotPostFragment fragment;

    @Override
    public void onReceive(Context context, Intent intent) {
        fragment.bindViews();
    }
}
