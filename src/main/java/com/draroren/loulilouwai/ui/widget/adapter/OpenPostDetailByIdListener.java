/*
 * Click handler that opens HotPostDetailActivity for the item at the stored position, sending that
 * item's getDistrictName() value as the "weibo_id" extra.
 */
package com.draroren.loulilouwai.ui.widget.adapter;

import android.content.Intent;
import android.view.View;

import com.draroren.loulilouwai.ui.view.HotPostDetailActivity;

class OpenPostDetailByIdListener implements View.OnClickListener {
final HotPostAdapter adapter;
final int position;

OpenPostDetailByIdListener(HotPostAdapter adapter, int position){
this.adapter = adapter;
this.position = position;
}

@Override
public void onClick(View v) {
Intent intent = new Intent(adapter.context,
        HotPostDetailActivity.class);
// The item is looked up in adapter.items when the click happens, so the position must still be
// valid in the list at that moment.
intent.putExtra("weibo_id",
        adapter.items.get(position).getDistrictName());
adapter.context.startActivity(intent);
}
}
