/*
 * Click handler that opens HotPostDetailActivity for the item at the stored position in
 * adapter.items, sending its post id as the "weibo_id" extra.
 */
package com.draroren.loulilouwai.ui.widget.adapter;

import android.content.Intent;
import android.view.View;

import com.draroren.loulilouwai.ui.view.HotPostDetailActivity;

class OpenPostDetailListener implements View.OnClickListener {
final HotPostAdapter adapter;
final int position;

OpenPostDetailListener(HotPostAdapter adapter, int position){
this.adapter = adapter;
this.position = position;
}

@Override
public void onClick(View v) {
    Intent intent = new Intent(adapter.context,
            HotPostDetailActivity.class);
    // adapter.items is read on each click rather than at bind time, so a list that has shrunk
    // since binding can leave position out of range.
    intent.putExtra("weibo_id",
            adapter.items.get(position)
                    .getPostId());
    adapter.context.startActivity(intent);
}
}
