/*
 * Opens LQUserInfoActivity when a reply's avatar is tapped, passing only the entity's user name as
 * the "nickname" extra.
 */
package com.draroren.loulilouwai.ui.widget.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.draroren.loulilouwai.core.entity.LQPlEntity;
import com.draroren.loulilouwai.ui.view.LQUserInfoActivity;

class ReplyUserClickListener implements View.OnClickListener {
    final ReplyCommentAdapter adapter;
    final LQPlEntity entity;

    ReplyUserClickListener(ReplyCommentAdapter stddapter, LQPlEntity bean) {
        super();
        adapter = stddapter;
        entity = bean;
    }

    @Override
	public void onClick(View v) {
    	// Casting the context to Activity requires the adapter to have been built with an
    	// Activity.
    	Intent intent = new Intent((Activity)adapter.context, LQUserInfoActivity.class);
    	intent.putExtra("nickname",entity.getUserName());
		adapter.context.startActivity(intent);
	}
    
}
