/*
 * Click handler for a row's add-follow view in PostAdapter: without a local username it opens
 * LoginActivity, otherwise it asks the adapter to follow the row's user.
 */
package com.draroren.loulilouwai.ui.widget.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.draroren.loulilouwai.core.entity.UserEntity;
import com.draroren.loulilouwai.ui.view.LoginActivity;
import com.draroren.loulilouwai.utils.StringUtils;

//普通关注
class PostFollowClickListener implements View.OnClickListener
{   
	private final PostAdapter adapter;
	private final int position;
    private final UserEntity entity;

    PostFollowClickListener(PostAdapter postAdapter, final int position,
			UserEntity entity)
    {
        this.adapter = postAdapter;
        this.position = position;
        this.entity = entity;
    }
    
    @Override
    public void onClick(View v)
    {
    	String username = adapter.getLocalUser().getUsername();
    	if (StringUtils.isEmpty(username)) {
    		Intent intent = new Intent((Activity) adapter.context, LoginActivity.class);
    		adapter.context.startActivity(intent);
		} else {
			// The row position goes with the request, so the adapter's follow listener can report
			// which row changed.
			adapter.followUser(position, entity.getUserId());
		}
    }

}
