/*
 * On any broadcast, sets the group entity's isIn to "0", shows the join-group layout and hides the
 * publish-post layout. Because isIn is no longer "1", GroupHomeTouchListener stops showing that
 * layout too.
 */
package com.draroren.loulilouwai.ui.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

class GroupHomeOfflineReceiver extends BroadcastReceiver {

    final GroupHomeFragment outer;

    GroupHomeOfflineReceiver(GroupHomeFragment outer) {
        super();
        this.outer = outer;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        outer.groupEntity.setIsIn("0");
        outer.addGroupLayout.setVisibility(View.VISIBLE);
        outer.publishPostLayout.setVisibility(View.GONE);
    }
}
