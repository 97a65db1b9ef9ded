/*
 * Click handler that opens LQUserInfoActivity for the author of one comment, reading the nickname
 * from the PostPlEntity it was built with and starting the screen through the owning
 * PostCommentAdapter's context.
 */
package com.draroren.loulilouwai.ui.widget.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.draroren.loulilouwai.core.entity.PostPlEntity;
import com.draroren.loulilouwai.ui.view.LQUserInfoActivity;

/**
 * 跳转到指定用户页
 */
class CommentUserClickListener implements View.OnClickListener {
    final PostCommentAdapter owner;
    final PostPlEntity entity;
    CommentUserClickListener(PostCommentAdapter owner, PostPlEntity entity) {
        this.owner = owner;
        this.entity = entity;
    }
    @Override
    public void onClick(View v) {
        // The cast throws ClassCastException unless the adapter's context is an Activity.
        Intent intent = new Intent((Activity) owner.context,
                LQUserInfoActivity.class);
        // The profile screen gets only the author's nickname, so that value must be present.
        intent.putExtra("nickname", this.entity.getUser().getNickname());
        owner.context.startActivity(intent);
    }
}
