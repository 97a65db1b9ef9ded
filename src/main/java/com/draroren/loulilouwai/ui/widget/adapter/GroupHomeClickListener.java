/*
 * Click handler that opens GroupHomeActivity for the group a post came from, sending the id from
 * post.getFrom() as the "id" extra.
 */
package com.draroren.loulilouwai.ui.widget.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.draroren.loulilouwai.core.entity.HotPostEntity;
import com.draroren.loulilouwai.ui.view.GroupHomeActivity;

class GroupHomeClickListener implements View.OnClickListener{
final HotPostAdapter adapter;
final HotPostEntity post;

GroupHomeClickListener(HotPostAdapter adapter, HotPostEntity post){
this.adapter = adapter;
this.post = post;
}

@Override
public void onClick(View v) {
// The context is cast to Activity, so a non-Activity context in the adapter makes this click throw
// ClassCastException.
Intent intent = new Intent((Activity)adapter.context,
        GroupHomeActivity.class);
intent.putExtra("id", post.getFrom().getId());
adapter.context.startActivity(intent);
}
}
