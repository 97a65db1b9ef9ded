/*
 * Opens the detail screen for the post at a fixed feed position when a repost's detail area is
 * tapped.
 */
package com.draroren.loulilouwai.ui.widget.adapter;

import android.content.Intent;
import android.view.View;

import com.draroren.loulilouwai.ui.view.HotPostDetailActivity;

class RepostDetailClickListener implements View.OnClickListener {
    final HotPostFeedAdapter adapter;
    final int position;

    RepostDetailClickListener(HotPostFeedAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // The post is looked up on tap, so the adapter's current list decides which post opens for
        // the stored position.
        Intent intent = new Intent(adapter.context, HotPostDetailActivity.class);
        // The detail screen's "weibo_id" is filled from getPostId here.
        intent.putExtra("weibo_id", adapter.items.get(position).getPostId());
        adapter.context.startActivity(intent);
    }
}
