/*
 * Handles a tap on a repost's comment control, the same way CommentClickListener does. It stores
 * the row position as "pl_position" in the private "user_info" preferences, then opens
 * PublishPostCommentActivity with the post id as "weibo_id".
 */
package com.draroren.loulilouwai.ui.widget.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.view.View;

import com.draroren.loulilouwai.core.entity.HotPostEntity;
import com.draroren.loulilouwai.ui.view.PublishPostCommentActivity;

class RepostCommentClickListener implements View.OnClickListener {
    final GroupHomePostAdapter adapter;
    final int position;
    final HotPostEntity entity;

    RepostCommentClickListener(GroupHomePostAdapter groupHomePostAdapter, int p, HotPostEntity hotPostEntity) {
        adapter = groupHomePostAdapter;
        position = p;
        entity = hotPostEntity;
    }

    @Override
    public void onClick(View v) {
        // The adapter's context must be an Activity, or this cast throws ClassCastException.
        SharedPreferences p = ((Activity) adapter.context).getSharedPreferences("user_info",
                Context.MODE_PRIVATE);
        Editor editor = p.edit();
        editor.putInt("pl_position", position);
        // commit is synchronous, so the position is written before the activity starts.
        editor.commit();

        Intent intent = new Intent(adapter.context, PublishPostCommentActivity.class);
        intent.putExtra("weibo_id", entity.getPostId());
        adapter.context.startActivity(intent);
    }
}
