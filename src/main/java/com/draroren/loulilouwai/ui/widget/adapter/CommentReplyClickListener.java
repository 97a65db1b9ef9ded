/*
 * Handles the reply action in a post comment popup: it first closes the popup, then opens the
 * login screen if the stored user id is empty, or the comment publishing screen otherwise.
 */
package com.draroren.loulilouwai.ui.widget.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.draroren.loulilouwai.ui.view.LoginActivity;
import com.draroren.loulilouwai.ui.view.PublishPostCommentActivity;
import com.draroren.loulilouwai.utils.StringUtils;

class CommentReplyClickListener implements View.OnClickListener {
    final PostCommentAdapter holder;
    final String weiboId;
    final String commentId;
    final String commentName;

    CommentReplyClickListener(PostCommentAdapter holder, String weiboId, String commentId, String commentName) {
        this.holder = holder;
        this.weiboId = weiboId;
        this.commentId = commentId;
        this.commentName = commentName;
    }

    @Override
    public void onClick(View v) {
        // The popup is dismissed before either branch, so it closes even when a login is required.
        holder.popupWindow.dismiss();
        if (StringUtils.isEmpty(holder.getLocalUser().getUserId())) {// 没有登录
            Intent intent = new Intent((Activity) holder.context, LoginActivity.class);
            holder.context.startActivity(intent);
        } else {
            Intent intent = new Intent((Activity) holder.context, PublishPostCommentActivity.class);
            // The publishing screen receives the post id, type "2" for a reply, and the target
            // comment's id and name.
            intent.putExtra("weibo_id", weiboId);
            intent.putExtra("type", "2");// 回复
            intent.putExtra("comment_id", commentId);
            intent.putExtra("comment_name", commentName);
            holder.context.startActivity(intent);
        }
    }
}
