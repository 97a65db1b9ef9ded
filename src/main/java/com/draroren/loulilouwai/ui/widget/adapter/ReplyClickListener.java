/*
 * Reply button on a comment row. It sends users with no uid to the login screen, and otherwise
 * opens the comment editor set up to reply to this comment.
 */
package com.draroren.loulilouwai.ui.widget.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.draroren.loulilouwai.core.entity.PostPlEntity;
import com.draroren.loulilouwai.ui.view.LoginActivity;
import com.draroren.loulilouwai.ui.view.PublishPostCommentActivity;
import com.draroren.loulilouwai.utils.StringUtils;

/**
 * 回复指定评论
 */
class ReplyClickListener implements View.OnClickListener {
    final PostCommentAdapter owner;
    final PostPlEntity entity;

    ReplyClickListener(PostCommentAdapter owner, PostPlEntity entity) {
        this.owner = owner;
        this.entity = entity;
    }

    @Override
    public void onClick(View v) {
        // An empty local uid counts as not logged in.
        if (StringUtils.isEmpty(owner.getLocalUser().getUid())) {
            Intent intent = new Intent(
                    (Activity) owner.context,
                    LoginActivity.class);
            owner.context.startActivity(intent);
        } else {
            Intent intent = new Intent(
                    (Activity) owner.context,
                    PublishPostCommentActivity.class);
            // weibo_id comes from getCategoryName and comment_id from getPostId, matching the
            // values CommentItemClickListener sends to the popup's reply path; type "2" is sent as
            // text.
            intent.putExtra("weibo_id", entity.getCategoryName());
            intent.putExtra(
                    "type", "2");
            intent.putExtra(
                    "comment_id", entity.getPostId());
            intent.putExtra(
                    "comment_name", entity
                            .getUser().getNickname());
            owner.context.startActivity(intent);
        }
    }
}
