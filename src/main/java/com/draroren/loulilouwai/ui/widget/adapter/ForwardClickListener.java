/*
 * Opens the post detail screen for a row when its forward control is tapped.
 */
package com.draroren.loulilouwai.ui.widget.adapter;

import android.content.Intent;
import android.view.View;

import com.draroren.loulilouwai.ui.view.HotPostDetailActivity;

class ForwardClickListener implements View.OnClickListener {
    final AtMePostAdapter adapter;
    final int position;

    ForwardClickListener(AtMePostAdapter atMePostAdapter, int i) {
        this.adapter = atMePostAdapter;
        this.position = i;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        Intent intent = new Intent(this.adapter.context, HotPostDetailActivity.class);
        // The item is looked up at click time by the stored position, and its getEmotion value is
        // sent under "weibo_id"; a position past the end of the list throws.
        intent.putExtra("weibo_id", this.adapter.items.get(this.position).getEmotion());
        this.adapter.context.startActivity(intent);
    }
}
