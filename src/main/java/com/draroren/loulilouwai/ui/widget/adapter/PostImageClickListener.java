/*
 * Item-click handler for a post's image list. It opens ImageViewPagerActivity with the post's full
 * image list, wrapped in a serializable ImageEntity, and the clicked item's id as a string extra.
 */
package com.draroren.loulilouwai.ui.widget.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.draroren.loulilouwai.core.entity.HotPostEntity;
import com.draroren.loulilouwai.core.entity.ImageEntity;
import com.draroren.loulilouwai.ui.view.ImageViewPagerActivity;

//点击图片列表事件
class PostImageClickListener implements AdapterView.OnItemClickListener
{   
	private final AtMePostAdapter adapter;
	private final HotPostEntity entity;

    PostImageClickListener(AtMePostAdapter atMePostAdapter,
    								HotPostEntity entity)
    {
    	this.adapter = atMePostAdapter;
        this.entity = entity;
    }
    
    @Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    	// A post with a null or empty image list does nothing on click.
    	if (entity.getImageList() != null && entity.getImageList().size() > 0) {
	    	Intent intent = new Intent(adapter.context, ImageViewPagerActivity.class); 
	        ImageEntity imageEntity = new ImageEntity();
	        // entity.getImageList() fills the image list that the viewer pages through.
	        imageEntity.setImageList(entity.getImageList());
	        Bundle bundle = new Bundle(); 
	        bundle.putSerializable("entity", imageEntity);
	        intent.putExtras(bundle);
	        // The long id is cast to int and turned into a string, so id 2 is sent as "2" under
	        // "id".
	        intent.putExtra("id", "" + (int) id);
	        adapter.context.startActivity(intent); 
    	}
	}

}
