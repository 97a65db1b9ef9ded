/*
 * Opens the post detail screen from a repost row, looking up the post at the stored position and
 * passing its id as "weibo_id".
 */
package com.draroren.loulilouwai.ui.widget.adapter;

import android.content.Intent;
import android.view.View;

import com.draroren.loulilouwai.ui.view.HotPostDetailActivity;

class HotPostRepostItemClickListener implements View.OnClickListener {
    final HotPostFeedAdapter adapter;
    final int position;

    HotPostRepostItemClickListener(HotPostFeedAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(adapter.context, HotPostDetailActivity.class);
        // The position is fixed at construction; if the list changes afterwards, the tap opens
        // whichever post now sits there.
        intent.putExtra("weibo_id", adapter.items.get(position).getPostId());
        adapter.context.startActivity(intent);
    }
}
