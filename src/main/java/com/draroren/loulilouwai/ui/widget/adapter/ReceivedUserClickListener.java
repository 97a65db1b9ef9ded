/*
 * Opens LQUserInfoActivity for the tapped avatar, naming the user only by the entity's user name
 * in the "nickname" extra.
 */
package com.draroren.loulilouwai.ui.widget.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.draroren.loulilouwai.core.entity.LQPlEntity;
import com.draroren.loulilouwai.ui.view.LQUserInfoActivity;

class ReceivedUserClickListener implements View.OnClickListener {
    final ReceivedCommentAdapter adapter;
    final LQPlEntity entity;

    ReceivedUserClickListener(ReceivedCommentAdapter stddapter, LQPlEntity bean) {
        super();
        adapter = stddapter;
        entity = bean;
    }

    @Override
	public void onClick(View v) {
    	// The context is cast to Activity, so the adapter must have been built with an Activity.
    	Intent intent = new Intent((Activity)adapter.context, LQUserInfoActivity.class);
    	intent.putExtra("nickname",entity.getUserName());
		adapter.context.startActivity(intent);
	}
    
}
