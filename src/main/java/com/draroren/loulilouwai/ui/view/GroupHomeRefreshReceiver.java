/*
 * Broadcast receiver that runs the group home fragment's onRefresh for every broadcast it
 * receives, whatever the intent's action or extras.
 */
package com.draroren.loulilouwai.ui.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class GroupHomeRefreshReceiver extends BroadcastReceiver {

    final GroupHomeFragment outer;

    GroupHomeRefreshReceiver(GroupHomeFragment outer) {
        super();
        this.outer = outer;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        outer.onRefresh();
    }
}
