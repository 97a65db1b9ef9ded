/*
 * Passes a tap on a repost's like control to the adapter's like method, with the post id, the row
 * position and the post content fixed when the listener was made.
 */
package com.draroren.loulilouwai.ui.widget.adapter;

import android.view.View;

import com.draroren.loulilouwai.core.entity.HotPostEntity;

class RepostLikeClickListener implements View.OnClickListener {
    final GroupHomePostAdapter adapter;
    final HotPostEntity entity;
    final int position;

    RepostLikeClickListener(GroupHomePostAdapter groupHomePostAdapter, HotPostEntity hotPostEntity, int p) {
        adapter = groupHomePostAdapter;
        entity = hotPostEntity;
        position = p;
    }

    @Override
    public void onClick(View v) {
        adapter.like(entity.getPostId(), position,
                entity.getContent());
    }
}
