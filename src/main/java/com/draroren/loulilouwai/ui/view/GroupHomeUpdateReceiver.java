/*
 * Broadcast receiver that rebinds the group home fragment's views through bindViews whenever it
 * receives a broadcast, ignoring the intent.
 */
package com.draroren.loulilouwai.ui.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class GroupHomeUpdateReceiver extends BroadcastReceiver {

    final GroupHomeFragment outer;

    GroupHomeUpdateReceiver(GroupHomeFragment outer) {
        super();
        this.outer = outer;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        outer.bindViews();
    }
}
