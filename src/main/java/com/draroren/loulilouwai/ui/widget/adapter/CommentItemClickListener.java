/*
 * Opens the owner adapter's comment action popup when a whole comment row is tapped.
 */
package com.draroren.loulilouwai.ui.widget.adapter;

import android.view.View;

import com.draroren.loulilouwai.core.entity.PostPlEntity;

/**
 * 评论项点击监听
 */
class CommentItemClickListener implements View.OnClickListener {
    final PostCommentAdapter owner;
    final PostPlEntity entity;
    final int position;

    CommentItemClickListener(PostCommentAdapter owner, PostPlEntity entity, int position) {
        this.owner = owner;
        this.entity = entity;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // The argument order matters: getPostId becomes the comment id, getStatus becomes the flag
        // that selects delete ("true") or report, and getCategoryName becomes the post id used
        // when replying.
        owner.showCommentPopup(entity.getPostId(),
                entity.getStatus(), position, entity.getCategoryName(), entity
                        .getUser().getNickname());
    }
}
