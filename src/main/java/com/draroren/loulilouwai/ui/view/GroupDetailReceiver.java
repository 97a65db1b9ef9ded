/*
 * Broadcast receiver that reloads the group detail through loadGroupDetail on every broadcast it
 * receives, ignoring the intent's action and extras.
 */
package com.draroren.loulilouwai.ui.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class GroupDetailReceiver extends BroadcastReceiver{

    final GroupDetailFragment outer;

    GroupDetailReceiver(GroupDetailFragment outer) {
        super();
        this.outer = outer;
    }

    @Override
    public void onReceive(Context context, Intent intent){
        outer.loadGroupDetail();
    }
}
