/*
 * Click handler that opens HotPostDetailActivity for the post at a fixed list position, passing
 * that post's id under the "weibo_id" extra.
 */
package com.draroren.loulilouwai.ui.widget.adapter;

import android.content.Intent;
import android.view.View;

import com.draroren.loulilouwai.ui.view.HotPostDetailActivity;

class HotPostDetailClickListener implements View.OnClickListener
{   
    private final int position;
	private final AtMePostAdapter adapter;

    HotPostDetailClickListener(AtMePostAdapter atMePostAdapter, int position)
    {
    	this.adapter = atMePostAdapter;
        this.position = position;
    }
    
    @Override
    public void onClick(View v)
    {    
    	Intent intent = new Intent(adapter.context, HotPostDetailActivity.class);
		// The item is looked up when the click happens, so it is whatever adapter.items holds at
		// that position then, not when the listener was built.
		intent.putExtra("weibo_id", adapter.items.get(position).getPostId()); //帖子id
		adapter.context.startActivity(intent);
    }

}
