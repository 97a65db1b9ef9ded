/*
 * Click handler for a fan row's follow button: a logged-out user is sent to LoginActivity,
 * otherwise the adapter's follow is called with the row position and the user id captured when the
 * listener was built.
 */
package com.draroren.loulilouwai.ui.widget.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.draroren.loulilouwai.core.entity.UserEntity;
import com.draroren.loulilouwai.ui.view.LoginActivity;
import com.draroren.loulilouwai.utils.StringUtils;

class FollowButtonClickListener implements View.OnClickListener {
    private final FansListAdapter owner;
    private final int position;
    private final UserEntity entity;

    FollowButtonClickListener(FansListAdapter adapter, int pos, UserEntity userEntity) {
        this.owner = adapter;
        this.position = pos;
        this.entity = userEntity;
    }

    @Override
    public void onClick(View v) {
        // An empty local username counts as logged out, and no follow call is made in that case.
        if (StringUtils.isEmpty(owner.getLocalUser().getUsername())) {
            Intent intent = new Intent((Activity) owner.context, LoginActivity.class);
            owner.context.startActivity(intent);
        } else {
            owner.follow(position, entity.getUserId());
        }
    }
}
