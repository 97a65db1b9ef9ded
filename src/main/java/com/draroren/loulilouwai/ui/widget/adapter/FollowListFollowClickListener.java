/*
 * Click handler bound to one follow list row, holding that row's position and user. A click with
 * no local username opens the login screen; otherwise the adapter follows the row's user id at
 * that position.
 */
package com.draroren.loulilouwai.ui.widget.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.draroren.loulilouwai.core.entity.UserEntity;
import com.draroren.loulilouwai.ui.view.LoginActivity;
import com.draroren.loulilouwai.utils.StringUtils;

class FollowListFollowClickListener implements View.OnClickListener {

	final FollowListAdapter followListAdapter;
	final int position;
	final UserEntity entity;

	FollowListFollowClickListener(FollowListAdapter followListAdapter, int position,
			UserEntity entity) {
		this.followListAdapter = followListAdapter;
		this.position = position;
		this.entity = entity;
	}

	@Override
	public void onClick(View v) {
		if (StringUtils.isEmpty(followListAdapter.getLocalUser()
				.getUsername())) {
			// The adapter's context is cast to Activity, so the adapter must be built with an
			// Activity context or this click throws ClassCastException.
			Intent intent = new Intent((Activity) followListAdapter.context,
					LoginActivity.class);
			followListAdapter.context.startActivity(intent);
		} else {
			followListAdapter.follow(position, entity.getUserId());
		}
	}
	
}
