/*
 * Click handler that starts GroupHomeActivity with the id of the post's source group, read through
 * post.getFrom(), under the "id" key.
 */
package com.draroren.loulilouwai.ui.widget.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.draroren.loulilouwai.core.entity.HotPostEntity;
import com.draroren.loulilouwai.ui.view.GroupHomeActivity;

class GroupNameClickListener implements View.OnClickListener {
final HotPostAdapter adapter;
final HotPostEntity post;

GroupNameClickListener(HotPostAdapter adapter, HotPostEntity post){
this.adapter = adapter;
this.post = post;
}

@Override
public void onClick(View v) {
    // Casting adapter.context to Activity means the adapter must hold an Activity context, or the
    // tap throws ClassCastException.
    Intent intent = new Intent(
            (Activity) adapter.context,
            GroupHomeActivity.class);
    intent.putExtra("id", post.getFrom().getId());
    adapter.context.startActivity(intent);
}
}
