/*
 * Opens PublishPostCommentActivity to reply to the tapped comment. It passes the entity's content
 * as "weibo_id", a fixed "type" of "2", and the comment id and commenter's user name as
 * "comment_id" and "comment_name".
 */
package com.draroren.loulilouwai.ui.widget.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.draroren.loulilouwai.core.entity.LQPlEntity;
import com.draroren.loulilouwai.ui.view.PublishPostCommentActivity;

class ReceivedReplyButtonClickListener implements View.OnClickListener {
    final ReceivedCommentAdapter adapter;
    final LQPlEntity entity;

    ReceivedReplyButtonClickListener(ReceivedCommentAdapter stddapter, LQPlEntity bean) {
        super();
        adapter = stddapter;
        entity = bean;
    }

    @Override
    public void onClick(View view) {
    	// There is no status check here; on deleted rows the adapter makes this button INVISIBLE,
    	// so it receives no taps.
    	Intent intent = new Intent((Activity)adapter.context, PublishPostCommentActivity.class);
    	intent.putExtra("weibo_id",entity.getContent());
    	intent.putExtra("type","2");
    	intent.putExtra("comment_id",entity.getCommentId());
    	intent.putExtra("comment_name",entity.getUserName());
		adapter.context.startActivity(intent);
    }
}
