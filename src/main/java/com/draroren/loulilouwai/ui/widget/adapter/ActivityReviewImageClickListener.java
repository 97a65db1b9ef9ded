/*
 * Item-click handler for the images in a review row. When the image list is null or empty, the
 * click does nothing. Otherwise the whole list is wrapped in an ImageEntity, put serialized under
 * "entity", and ImageViewPagerActivity is opened from the adapter's context.
 */
package com.draroren.loulilouwai.ui.widget.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.draroren.loulilouwai.core.entity.ImageEntity;
import com.draroren.loulilouwai.ui.view.ImageViewPagerActivity;

import java.util.List;

/**
 * 点击图片，打开图片浏览页面
 * 
 */
class ActivityReviewImageClickListener implements AdapterView.OnItemClickListener {
	final ActivityReviewAdapter adapter;
	final List images;
	
	 ActivityReviewImageClickListener(ActivityReviewAdapter adapter,List images) {
		this.adapter = adapter;
		this.images = images;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (images == null || images.size() <= 0)
			return;
		Intent intent = new Intent(adapter.context, ImageViewPagerActivity.class);
		ImageEntity entity = new ImageEntity();
		entity.setImageList(images);
		Bundle bundle = new Bundle();
		// putSerializable requires the entity and its list contents to be serializable when the
		// extras are written.
		bundle.putSerializable("entity", entity);
		intent.putExtras(bundle);
		adapter.context.startActivity(intent);

	}
}
