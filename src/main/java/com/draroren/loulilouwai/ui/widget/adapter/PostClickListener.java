/*
 * Opens the post detail screen when a post row is tapped, passing that post's id.
 */
package com.draroren.loulilouwai.ui.widget.adapter;

import android.content.Intent;
import android.view.View;

import com.draroren.loulilouwai.ui.view.HotPostDetailActivity;

class PostClickListener implements View.OnClickListener {
    final AtMePostAdapter adapter;
    final int position;

    PostClickListener(AtMePostAdapter atMePostAdapter, int i) {
        this.adapter = atMePostAdapter;
        this.position = i;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        Intent intent = new Intent(this.adapter.context, HotPostDetailActivity.class);
        // The post is read from the adapter's list when the click happens, not when the listener
        // is built, so the id comes from whatever item currently sits at that position.
        intent.putExtra("weibo_id", this.adapter.items.get(this.position).getPostId());
        this.adapter.context.startActivity(intent);
    }
}
