/*
 * On each broadcast, resets the member list to its first page and reloads it through loadMembers
 * with both flags set to true.
 */
package com.draroren.loulilouwai.ui.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class GroupMembersRefreshReceiver extends BroadcastReceiver {

    final GroupMembersListFragment outer;

    GroupMembersRefreshReceiver(GroupMembersListFragment outer) {
        super();
        this.outer = outer;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The page is reset before loading so that the request starts from page 1.
        outer.page = 1;
        //加载信息
        outer.loadMembers(true, true);
    }
}
