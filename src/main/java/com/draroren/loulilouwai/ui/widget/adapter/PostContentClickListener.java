/*
 * Content click handler that starts HotPostDetailActivity with the post id of the item at the
 * stored position in adapter.items, under the "weibo_id" key.
 */
package com.draroren.loulilouwai.ui.widget.adapter;

import android.content.Intent;
import android.view.View;

import com.draroren.loulilouwai.ui.view.HotPostDetailActivity;

class PostContentClickListener implements View.OnClickListener{
final HotPostAdapter adapter;
final int position;

PostContentClickListener(HotPostAdapter adapter, int position){
    this.adapter = adapter;
    this.position = position;
}

@Override
public void onClick(View v) {
    Intent intent = new Intent(adapter.context,
            HotPostDetailActivity.class);
    // The post id comes from adapter.items at click time, not from a post captured when the row
    // was bound.
    intent.putExtra("weibo_id",
            adapter.items.get(position)
                    .getPostId());
    adapter.context.startActivity(intent);
}
}
