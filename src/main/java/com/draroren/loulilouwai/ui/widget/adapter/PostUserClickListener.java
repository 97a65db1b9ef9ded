package com.draroren.loulilouwai.ui.widget.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.draroren.loulilouwai.core.entity.HotPostEntity;
import com.draroren.loulilouwai.ui.view.LQUserInfoActivity;

//查看用户信息
class PostUserClickListener implements View.OnClickListener
{   
	private final AtMePostAdapter adapter;
	private final HotPostEntity entity;

    PostUserClickListener(AtMePostAdapter atMePostAdapter,
			HotPostEntity entity)
    {
    	this.adapter = atMePostAdapter;
        this.entity = entity;
    }
    
    @Override
    public void onClick(View v)
    {
    	Intent intent = new Intent((Activity) adapter.context, LQUserInfoActivity.class);
    	// The value under "nickname" is the author's getUserName(), where the list keeps the
    	// nickname; the target screen reads it by that key.
    	intent.putExtra("nickname", entity.getUser().getUserName());
    	adapter.context.startActivity(intent);
    }

}
