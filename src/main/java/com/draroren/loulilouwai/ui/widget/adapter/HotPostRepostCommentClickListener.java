/*
 * Handles the comment button on a repost row: a user without a uid is sent to the login screen,
 * otherwise the row position is saved and the comment editor is opened for the post.
 */
package com.draroren.loulilouwai.ui.widget.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.draroren.loulilouwai.core.entity.HotPostEntity;
import com.draroren.loulilouwai.ui.view.LoginActivity;
import com.draroren.loulilouwai.ui.view.PublishPostCommentActivity;
import com.draroren.loulilouwai.utils.StringUtils;

class HotPostRepostCommentClickListener implements View.OnClickListener {
    final HotPostFeedAdapter adapter;
    final int position;
    final HotPostEntity entity;

    HotPostRepostCommentClickListener(HotPostFeedAdapter adapter, int position, HotPostEntity entity) {
        this.adapter = adapter;
        this.position = position;
        this.entity = entity;
    }

    @Override
    public void onClick(View v) {
        //判断是否登录，没有登录则跳转登录页
        if (StringUtils.isEmpty(adapter.getLocalUser().getUid())) {
            Intent intent = new Intent((Activity) adapter.context, LoginActivity.class);
            adapter.context.startActivity(intent);
        } else {
            SharedPreferences settings = ((Activity) adapter.context).getSharedPreferences("user_info", Context.MODE_PRIVATE);
            // commit writes synchronously, so "pl_position" in the private "user_info" preferences
            // already holds this row's position, for example 4, when the editor starts; a later
            // tap overwrites it.
            settings.edit().putInt("pl_position", position).commit();

            Intent intent = new Intent(adapter.context, PublishPostCommentActivity.class);
            // The post id comes from the entity captured when the listener was made, not from the
            // adapter's list.
            intent.putExtra("weibo_id", entity.getPostId());
            adapter.context.startActivity(intent);
        }
    }
}
