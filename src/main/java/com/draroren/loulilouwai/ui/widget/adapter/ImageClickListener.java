/*
 * Opens the full-screen image pager when a thumbnail in a post's image grid is tapped. The post's
 * whole image list is wrapped in a new ImageEntity and sent as the serializable "entity" extra,
 * together with the tapped item's id under "id".
 */
package com.draroren.loulilouwai.ui.widget.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.draroren.loulilouwai.core.entity.HotPostEntity;
import com.draroren.loulilouwai.core.entity.ImageEntity;
import com.draroren.loulilouwai.ui.view.ImageViewPagerActivity;

class ImageClickListener implements AdapterView.OnItemClickListener {
    final GroupHomePostAdapter adapter;
    final HotPostEntity entity;

    ImageClickListener(GroupHomePostAdapter groupHomePostAdapter, HotPostEntity hotPostEntity) {
        adapter = groupHomePostAdapter;
        entity = hotPostEntity;
    }

    @Override
    public void onItemClick(AdapterView adapterview, View view,
                            int position, long id) {
        // Nothing happens when the list is null or empty. The images come from getImageList, the
        // same as the repost handler.
        if (entity.getImageList() != null && entity.getImageList().size() > 0) {
            Intent openImage_intent = new Intent(adapter.context,
                    ImageViewPagerActivity.class);
            ImageEntity image_entity = new ImageEntity();
            image_entity.setImageList(entity.getImageList());
            Bundle data = new Bundle();
            data.putSerializable("entity", image_entity);
            openImage_intent.putExtras(data);
            // The long id is cast to int and joined to an empty string, so the extra is a String
            // such as "2", not a number; the position argument is not read.
            openImage_intent.putExtra("id", "" + (int) id);
            adapter.context.startActivity(openImage_intent);
        }
    }
}
