/*
 * Click handler bound to one follow list row that leads to unfollowing. With no local username it
 * opens the login screen; otherwise the adapter asks for unfollow confirmation for the row's user
 * id and position.
 */
package com.draroren.loulilouwai.ui.widget.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.draroren.loulilouwai.core.entity.UserEntity;
import com.draroren.loulilouwai.ui.view.LoginActivity;
import com.draroren.loulilouwai.utils.StringUtils;

class FollowListMutualFollowClickListener implements View.OnClickListener {

	final FollowListAdapter followListAdapter;
	final int position;
	final UserEntity entity;

	FollowListMutualFollowClickListener(FollowListAdapter followListAdapter, int position,
			UserEntity entity) {
		this.followListAdapter = followListAdapter;
		this.position = position;
		this.entity = entity;
	}

	@Override
	public void onClick(View v) {
		if (StringUtils.isEmpty(followListAdapter.getLocalUser().getUsername())) {
			// The cast needs the adapter's context to be an Activity, or ClassCastException is
			// thrown on click.
			Intent intent = new Intent((Activity) followListAdapter.context, LoginActivity.class);
			followListAdapter.context.startActivity(intent);
		} else {
			followListAdapter.confirmUnfollow(position, entity.getUserId());
		}
	}

}
