/*
 * Click handler for the mutual-follow button on a fan row: logged-out users are routed to
 * LoginActivity, while logged-in users reach the adapter's confirmUnfollow with the row position
 * and user id.
 */
package com.draroren.loulilouwai.ui.widget.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.draroren.loulilouwai.core.entity.UserEntity;
import com.draroren.loulilouwai.ui.view.LoginActivity;
import com.draroren.loulilouwai.utils.StringUtils;

class MutualFollowClickListener implements View.OnClickListener {
    private final FansListAdapter owner;
    private final int position;
    private final UserEntity entity;

    MutualFollowClickListener(FansListAdapter adapter, int pos, UserEntity userEntity) {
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
            // The unfollow is not called directly here; it is handed to the adapter's
            // confirmUnfollow, the same path UnfollowButtonClickListener takes.
            owner.confirmUnfollow(position, entity.getUserId());
        }
    }
}
