/*
 * Handles a tap on a post's image grid by opening ImageViewPagerActivity with the post's whole
 * image list and the tapped item's id as a string. The list travels inside a serializable
 * ImageEntity.
 */
package com.draroren.loulilouwai.ui.widget.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.draroren.loulilouwai.core.entity.HotPostEntity;
import com.draroren.loulilouwai.core.entity.ImageEntity;
import com.draroren.loulilouwai.ui.view.ImageViewPagerActivity;

class ImagePreviewClickListener implements AdapterView.OnItemClickListener {
	private final HotPostFeedAdapter owner;
	private final HotPostEntity entity;

	ImagePreviewClickListener(HotPostFeedAdapter adapter, HotPostEntity postEntity) {
		this.owner = adapter;
		this.entity = postEntity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A post with a null or empty image list ignores the tap.
		if (entity.getImageList() != null && entity.getImageList().size() > 0) {
			Intent intent = new Intent(owner.context, ImageViewPagerActivity.class);
			ImageEntity imageEntity = new ImageEntity();
			imageEntity.setImageList(entity.getImageList());
			Bundle bundle = new Bundle();
			bundle.putSerializable("entity", imageEntity);
			intent.putExtras(bundle);
			// The long row id is narrowed to int and turned into a decimal string, so id 2 is sent
			// as "2".
			intent.putExtra("id", (int) id + "");
			owner.context.startActivity(intent);
		}
	}
}
