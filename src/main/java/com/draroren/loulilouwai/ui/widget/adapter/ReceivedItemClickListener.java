/*
 * Handles a tap on a received-comment row. A status of "1" only shows a toast saying the original
 * post was deleted; any other status opens HotPostDetailActivity with the entity's content value
 * under the "weibo_id" extra.
 */
package com.draroren.loulilouwai.ui.widget.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.draroren.loulilouwai.core.entity.LQPlEntity;
import com.draroren.loulilouwai.ui.view.HotPostDetailActivity;

class ReceivedItemClickListener implements View.OnClickListener {
    final ReceivedCommentAdapter adapter;
    final LQPlEntity entity;

    ReceivedItemClickListener(ReceivedCommentAdapter stddapter, LQPlEntity bean) {
        super();
        adapter = stddapter;
        entity = bean;
    }

    @Override
	public void onClick(View v) {
    	// This is the same status test the adapter uses to show the deleted panel, so deleted rows
    	// never open the detail page.
    	if("1".equals(entity.getStatus())){
    		adapter.showToast("原贴已被删除", (Activity)adapter.context);
    	}else{
    		Intent intent = new Intent(adapter.context,HotPostDetailActivity.class);
			intent.putExtra("weibo_id", entity.getContent());
			adapter.context.startActivity(intent);
    	}
	}
    
}
