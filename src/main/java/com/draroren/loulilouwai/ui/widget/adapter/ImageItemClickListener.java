/*
 * Builds the extras for the full-screen image pager from a post's images: the list is wrapped in a
 * new ImageEntity and sent as a Serializable.
 */
package com.draroren.loulilouwai.ui.widget.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.draroren.loulilouwai.core.entity.HotPostEntity;
import com.draroren.loulilouwai.core.entity.ImageEntity;
import com.draroren.loulilouwai.ui.view.ImageViewPagerActivity;

/**
 * Image grid taps on repost rows open the pager over the post's image list. A null or empty list
 * ignores the tap.
 */
class ImageItemClickListener implements AdapterView.OnItemClickListener {
    final HotPostFeedAdapter adapter;
    final HotPostEntity entity;

    ImageItemClickListener(HotPostFeedAdapter adapter, HotPostEntity entity) {
        this.adapter = adapter;
        this.entity = entity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (entity.getImageList() != null && entity.getImageList().size() > 0) {
            Intent intent = new Intent(adapter.context, ImageViewPagerActivity.class);
            // A fresh wrapper holds only the image list, so the pager receives no other post
            // fields through "entity".
            ImageEntity imaeEntity = new ImageEntity();
            imaeEntity.setImageList(entity.getImageList());
            Bundle bundle = new Bundle();
            bundle.putSerializable("entity", imaeEntity);
            intent.putExtras(bundle);
            // The tapped item's row id, not its position, selects the starting image; it is
            // narrowed to int and sent as text, so id 2 becomes "2".
            intent.putExtra("id", "" + (int) id);
            adapter.context.startActivity(intent);
        }
    }
}
