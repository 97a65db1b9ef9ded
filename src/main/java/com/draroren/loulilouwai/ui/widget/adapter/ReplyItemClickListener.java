/*
 * Handles a tap on a reply row. A status of "1" shows a toast saying the original post was
 * deleted; any other status opens HotPostDetailActivity with the entity's content value under
 * "weibo_id".
 */
package com.draroren.loulilouwai.ui.widget.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.draroren.loulilouwai.core.entity.LQPlEntity;
import com.draroren.loulilouwai.ui.view.HotPostDetailActivity;

class ReplyItemClickListener implements View.OnClickListener {
    final ReplyCommentAdapter adapter;
    final LQPlEntity entity;

    ReplyItemClickListener(ReplyCommentAdapter stddapter, LQPlEntity bean) {
        super();
        adapter = stddapter;
        entity = bean;
    }

    @Override
	public void onClick(View v) {
    	// This matches the adapter's deleted-panel test, so a deleted row never opens the detail
    	// screen.
    	if("1".equals(entity.getStatus())){
    		adapter.showToast("原贴已被删除", (Activity)adapter.context);
    	}else{
    		Intent intent = new Intent(adapter.context,HotPostDetailActivity.class);
			intent.putExtra("weibo_id", entity.getContent());
			adapter.context.startActivity(intent);
    	}
	}
    
}
