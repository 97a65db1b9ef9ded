/*
 * Opens the post detail screen for the feed row at a stored position, sending that post's id under
 * "weibo_id".
 */
package com.draroren.loulilouwai.ui.widget.adapter;

import android.content.Intent;
import android.view.View;

import com.draroren.loulilouwai.ui.view.HotPostDetailActivity;

class HotPostItemClickListener implements View.OnClickListener {
    final HotPostFeedAdapter adapter;
    final int position;

    HotPostItemClickListener(HotPostFeedAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(adapter.context, HotPostDetailActivity.class);
        // The item is read from the adapter's list at click time, so the tap uses whichever post
        // sits at that position then.
        intent.putExtra("weibo_id", adapter.items.get(position).getPostId());
        adapter.context.startActivity(intent);
    }
}
