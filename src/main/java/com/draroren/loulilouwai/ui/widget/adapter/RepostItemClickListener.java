/*
 * Opens HotPostDetailActivity with the post id as "weibo_id". The post is taken from adapter.items
 * by the stored position only when tapped, so that index must still be valid then.
 */
package com.draroren.loulilouwai.ui.widget.adapter;

import android.content.Intent;
import android.view.View;

import com.draroren.loulilouwai.ui.view.HotPostDetailActivity;

class RepostItemClickListener implements View.OnClickListener {
    final GroupHomePostAdapter adapter;
    final int position;

    RepostItemClickListener(GroupHomePostAdapter groupHomePostAdapter, int p) {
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
