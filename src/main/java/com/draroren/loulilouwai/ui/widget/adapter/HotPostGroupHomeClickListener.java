/*
 * Opens GroupHomeActivity for the group a hot post came from, passing that group's id under the
 * "id" extra.
 */
package com.draroren.loulilouwai.ui.widget.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.draroren.loulilouwai.core.entity.HotPostEntity;
import com.draroren.loulilouwai.ui.view.GroupHomeActivity;

class HotPostGroupHomeClickListener implements View.OnClickListener {
	private final HotPostFeedAdapter owner;
	private final HotPostEntity entity;

	HotPostGroupHomeClickListener(HotPostFeedAdapter adapter, HotPostEntity postEntity) {
		this.owner = adapter;
		this.entity = postEntity;
	}

	@Override
	public void onClick(View v) {
		// The adapter's context is cast to Activity, so the adapter must hold an Activity context
		// or this line throws ClassCastException.
		Intent intent = new Intent((Activity) owner.context, GroupHomeActivity.class);
		intent.putExtra("id", entity.getFrom().getId());
		owner.context.startActivity(intent);
	}
}
