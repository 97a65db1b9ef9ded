/*
 * Opens HotPostDetailActivity with the post id as "weibo_id". The post is looked up in
 * adapter.items by the stored position at click time, so that position must still be in range
 * then.
 */
package com.draroren.loulilouwai.ui.widget.adapter;

import android.content.Intent;
import android.view.View;

import com.draroren.loulilouwai.ui.view.HotPostDetailActivity;

class ItemClickListener implements View.OnClickListener {
    final GroupHomePostAdapter adapter;
    final int position;

    ItemClickListener(GroupHomePostAdapter groupHomePostAdapter, int p) {
        adapter = groupHomePostAdapter;
        position = p;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(adapter.context,
                HotPostDetailActivity.class);
        intent.putExtra("weibo_id", adapter.items
                .get(position).getPostId());
        adapter.context.startActivity(intent);
    }
}
