/*
 * Like-button handler: it opens LoginActivity when no local username is set, otherwise it calls
 * the adapter's like with the post id, the row position and the post content.
 */
package com.draroren.loulilouwai.ui.widget.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.draroren.loulilouwai.core.entity.HotPostEntity;
import com.draroren.loulilouwai.ui.view.LoginActivity;
import com.draroren.loulilouwai.utils.StringUtils;

class PostPraiseClickListener implements View.OnClickListener
{   
	private final AtMePostAdapter adapter;
	private final HotPostEntity entity;
	private final int position;

    PostPraiseClickListener(AtMePostAdapter atMePostAdapter,
			HotPostEntity entity, int position)
    {
    	this.adapter = atMePostAdapter;
        this.entity = entity;
        this.position = position;
    }
    
    @Override
    public void onClick(View v)
    {
    	// The login check runs on every click, so a user who logs in later can like without the
    	// row being rebuilt.
    	String username = adapter.getLocalUser().getUsername();
    	if (StringUtils.isEmpty(username)) {
    		Intent intent = new Intent((Activity) adapter.context, LoginActivity.class);
    		adapter.context.startActivity(intent);
		} else {
			adapter.like(entity.getPostId(), position, entity.getContent());
		}
    	
    }

}
