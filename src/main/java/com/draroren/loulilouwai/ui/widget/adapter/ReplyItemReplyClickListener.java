/*
 * Starts PublishPostCommentActivity to answer the tapped reply. It passes the entity's content as
 * "weibo_id", the fixed "type" "2", the comment id as "comment_id" and the replier's user name as
 * "comment_name".
 */
package com.draroren.loulilouwai.ui.widget.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.draroren.loulilouwai.core.entity.LQPlEntity;
import com.draroren.loulilouwai.ui.view.PublishPostCommentActivity;

class ReplyItemReplyClickListener implements View.OnClickListener {
    final ReplyCommentAdapter adapter;
    final LQPlEntity entity;

    ReplyItemReplyClickListener(ReplyCommentAdapter stddapter, LQPlEntity bean) {
        super();
        adapter = stddapter;
        entity = bean;
    }

    @Override
    public void onClick(View view) {
    	// There is no status check here; the adapter sets this button to INVISIBLE on deleted
    	// rows, so it gets no taps there.
    	Intent intent = new Intent((Activity)adapter.context, PublishPostCommentActivity.class);
    	intent.putExtra("weibo_id",entity.getContent());
    	intent.putExtra("type","2");
    	intent.putExtra("comment_id",entity.getCommentId());
    	intent.putExtra("comment_name",entity.getUserName());
		adapter.context.startActivity(intent);
    }
}
