/*
 * Opens HotPostDetailActivity for the post at the stored position. The post is read from
 * adapter.items when tapped. If the list changed after the listener was made, the id sent may
 * belong to another post, or get may throw.
 */
package com.draroren.loulilouwai.ui.widget.adapter;

import android.content.Intent;
import android.view.View;

import com.draroren.loulilouwai.ui.view.HotPostDetailActivity;

class OpenDetailClickListener implements View.OnClickListener {
    final GroupHomePostAdapter adapter;
    final int position;

    OpenDetailClickListener(GroupHomePostAdapter groupHomePostAdapter, int p) {
        adapter = groupHomePostAdapter;
        position = p;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(adapter.context, HotPostDetailActivity.class);
        // The "weibo_id" extra is read from getPostId, as in the item listeners.
        intent.putExtra("weibo_id", adapter.items
                .get(position).getPostId());
        adapter.context.startActivity(intent);
    }
}
