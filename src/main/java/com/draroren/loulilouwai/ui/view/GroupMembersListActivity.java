/*
 * Hosts the group members screen: onCreate builds a GroupMembersListFragment with this activity
 * and hands it to switchContent, with no other logic.
 */
package com.draroren.loulilouwai.ui.view;

import android.os.Bundle;

public class GroupMembersListActivity extends BaseActivity{
    private GroupMembersListFragment membersFragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        membersFragment = new GroupMembersListFragment(GroupMembersListActivity.this);
        switchContent(membersFragment);
    }
}
