/*
 * Like button handler for a hot post: without a local username it opens LoginActivity. Otherwise
 * it asks the adapter to like the post, passing the post id, row position and post content.
 */
package com.draroren.loulilouwai.ui.widget.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.draroren.loulilouwai.core.entity.HotPostEntity;
import com.draroren.loulilouwai.ui.view.LoginActivity;
import com.draroren.loulilouwai.utils.StringUtils;

class PlainSupportClickListener implements View.OnClickListener {
	private final HotPostFeedAdapter owner;
	private final int position;
	private final HotPostEntity entity;

	/**
	 * The arguments come in the order adapter, post, position, unlike the fans listeners, which
	 * take the position before the entity.
	 */
	PlainSupportClickListener(HotPostFeedAdapter adapter, HotPostEntity postEntity, int pos) {
		this.owner = adapter;
		this.entity = postEntity;
		this.position = pos;
	}

	@Override
	public void onClick(View v) {
		if (StringUtils.isEmpty(owner.getLocalUser().getUsername())) {
			Intent intent = new Intent((Activity) owner.context, LoginActivity.class);
			owner.context.startActivity(intent);
		} else {
			owner.like(entity.getPostId(), position, entity.getContent());
		}
	}
}
