/*
 * Handles a tap on a post's comment control. It first stores the row position as the int
 * "pl_position" in the private "user_info" preferences, then opens PublishPostCommentActivity with
 * the post id as the "weibo_id" extra.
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

class CommentClickListener implements View.OnClickListener {
    final GroupHomePostAdapter adapter;
    final int position;
    final HotPostEntity entity;

    CommentClickListener(GroupHomePostAdapter groupHomePostAdapter, int p, HotPostEntity hotPostEntity) {
        adapter = groupHomePostAdapter;
        position = p;
        entity = hotPostEntity;
    }

    @Override
    public void onClick(View v) {
        // The cast requires the adapter's context to be an Activity; any other Context throws
        // ClassCastException here.
        SharedPreferences p = ((Activity) adapter.context).getSharedPreferences("user_info",
                Context.MODE_PRIVATE);
        Editor editor = p.edit();
        editor.putInt("pl_position", position);
        // commit writes synchronously, so the stored position is in place before the next activity
        // starts.
        editor.commit();

        Intent intent = new Intent(adapter.context, PublishPostCommentActivity.class);
        intent.putExtra("weibo_id", entity.getPostId());
        adapter.context.startActivity(intent);
    }
}
