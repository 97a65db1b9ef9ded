/*
 * Click handler for a fan row's unfollow button, with the same flow as MutualFollowClickListener:
 * logged-out users open LoginActivity, and logged-in users reach the adapter's confirmUnfollow
 * with the row position and user id.
 */
package com.draroren.loulilouwai.ui.widget.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.draroren.loulilouwai.core.entity.UserEntity;
import com.draroren.loulilouwai.ui.view.LoginActivity;
import com.draroren.loulilouwai.utils.StringUtils;

/**
 * Position and user are fixed when the listener is created, so a new listener is needed whenever a
 * row is bound to another item.
 */
class UnfollowButtonClickListener implements View.OnClickListener {
    private final FansListAdapter owner;
    private final int position;
    private final UserEntity entity;

    UnfollowButtonClickListener(FansListAdapter adapter, int pos, UserEntity userEntity) {
        this.owner = adapter;
        this.position = pos;
        this.entity = userEntity;
    }

    @Override
    public void onClick(View v) {
        if (StringUtils.isEmpty(owner.getLocalUser().getUsername())) {
            Intent intent = new Intent((Activity) owner.context, LoginActivity.class);
            owner.context.startActivity(intent);
        } else {
            owner.confirmUnfollow(position, entity.getUserId());
        }
    }
}
