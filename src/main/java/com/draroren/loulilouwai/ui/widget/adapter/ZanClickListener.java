/*
 * Like button on a comment row: users with no uid go to the login screen; otherwise the owner
 * posts a like for this comment.
 */
package com.draroren.loulilouwai.ui.widget.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.draroren.loulilouwai.core.entity.PostPlEntity;
import com.draroren.loulilouwai.ui.view.LoginActivity;
import com.draroren.loulilouwai.utils.StringUtils;

/**
 * 支持评论（点赞支持）
 */
class ZanClickListener implements View.OnClickListener {
    final PostCommentAdapter owner;
    final PostPlEntity entity;
    final int position;

    ZanClickListener(PostCommentAdapter owner, PostPlEntity entity, int position) {
        this.owner = owner;
        this.entity = entity;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (StringUtils.isEmpty(owner.getLocalUser().getUid())) {
            Intent intent = new Intent((Activity) owner.context,
                    LoginActivity.class);
            owner.context.startActivity(intent);
        } else {
            // getPostId is passed as uid and getContent as row; supportComment sends these under
            // each other's keys.
            owner.supportComment(entity.getPostId(), position, entity.getContent());
        }
    }
}
