/*
 * Opens the group home screen for the group a hot post came from, passing that group's id as the
 * "id" extra when the view is tapped.
 */
package com.draroren.loulilouwai.ui.widget.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.draroren.loulilouwai.core.entity.HotPostEntity;
import com.draroren.loulilouwai.ui.view.GroupHomeActivity;

class GroupClickListener implements View.OnClickListener {
    final HotPostFeedAdapter adapter;
    final HotPostEntity entity;

    GroupClickListener(HotPostFeedAdapter adapter, HotPostEntity entity) {
        this.adapter = adapter;
        this.entity = entity;
    }

    @Override
    public void onClick(View v) {

        // The cast requires the adapter's context to be an Activity; any other context throws
        // ClassCastException here.
        Intent intent = new Intent((Activity) adapter.context, GroupHomeActivity.class);
        intent.putExtra("id", entity.getFrom().getId());
        adapter.context.startActivity(intent);
    }
}
