/*
 * Comment-button handler: with no local username it opens LoginActivity. Otherwise it stores the
 * row position under "pl_position" in the "user_info" preferences and opens
 * PublishPostCommentActivity for the post.
 */
package com.draroren.loulilouwai.ui.widget.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.draroren.loulilouwai.core.entity.HotPostEntity;
import com.draroren.loulilouwai.ui.view.LoginActivity;
import com.draroren.loulilouwai.ui.view.PublishPostCommentActivity;
import com.draroren.loulilouwai.utils.StringUtils;

//评论事件
class PostCommentClickListener implements View.OnClickListener
{   
	private final AtMePostAdapter adapter;
    private final int position;
	private final HotPostEntity entity;

    PostCommentClickListener(AtMePostAdapter atMePostAdapter, int position,
			HotPostEntity entity)
    {
        this.adapter = atMePostAdapter;
        this.position = position;
        this.entity = entity;
    }
    
    @Override
    public void onClick(View v)
    {
    	// The username is read on every click, so a user who logs in later gets the comment screen
    	// without the row being rebuilt.
    	String username = adapter.getLocalUser().getUsername();
    	if (StringUtils.isEmpty(username)) {
    		Intent intent = new Intent((Activity) adapter.context, LoginActivity.class);
    		adapter.context.startActivity(intent);
		} else {
	    	((Activity) adapter.context).getSharedPreferences("user_info", Context.MODE_PRIVATE).edit().putInt("pl_position", position).commit();
		    // commit() writes the position at once, before this screen is started, so the stored
		    // value is already in place when it opens.
		    Intent intent = new Intent(adapter.context, PublishPostCommentActivity.class);
			intent.putExtra("weibo_id", entity.getPostId()); //帖子id
			adapter.context.startActivity(intent);
		}
    }

}
