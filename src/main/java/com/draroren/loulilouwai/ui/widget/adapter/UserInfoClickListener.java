/*
 * Opens the user profile screen for a post's user when the bound view is tapped, identifying that
 * user by user name.
 */
package com.draroren.loulilouwai.ui.widget.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.draroren.loulilouwai.core.entity.HotPostEntity;
import com.draroren.loulilouwai.ui.view.LQUserInfoActivity;

class UserInfoClickListener implements View.OnClickListener {
    final AtMePostAdapter adapter;
    final HotPostEntity entity;

    UserInfoClickListener(AtMePostAdapter atMePostAdapter, HotPostEntity hotPostEntity) {
        this.adapter = atMePostAdapter;
        this.entity = hotPostEntity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        Intent intent = new Intent((Activity) this.adapter.context, LQUserInfoActivity.class);
        // The profile is keyed by the user's name under "nickname"; a post whose getUser returns
        // null would throw here.
        intent.putExtra("nickname", entity.getUser().getUserName());
        this.adapter.context.startActivity(intent);
    }
}
