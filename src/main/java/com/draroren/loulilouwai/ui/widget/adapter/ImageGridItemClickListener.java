/*
 * Grid item handler that wraps the post's image list in a new ImageEntity, sends it as the
 * serializable "entity" extra and starts ImageViewPagerActivity with the tapped item's id as a
 * string.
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
 * Image tap in forward rows. It opens the pager over the post's image list.
 */
class ImageGridItemClickListener implements AdapterView.OnItemClickListener{
final HotPostAdapter adapter;
final HotPostEntity post;

ImageGridItemClickListener(HotPostAdapter adapter, HotPostEntity post){
this.adapter = adapter;
this.post = post;
}

@Override
public void onItemClick(AdapterView<?> parent, View view, int position,
                        long id) {
    // Nothing happens when the image list is null or empty.
    if (post
            .getImageList() != null
            && post
            .getImageList().size() > 0) {
        Intent intent = new Intent(
                adapter.context,
                ImageViewPagerActivity.class);
        ImageEntity imageEntity = new ImageEntity();
        imageEntity
                .setImageList(post.getImageList());
        Bundle bundle = new Bundle();
        // The whole list travels inside the bundle, so ImageEntity and every item in the list must
        // serialize for the intent to be delivered.
        bundle.putSerializable("entity", imageEntity);
        intent.putExtras(bundle);
        // The long item id is cut to int and then made a string, so an id of 3 arrives as "3"; an
        // id above Integer.MAX_VALUE would wrap to a negative number.
        intent.putExtra("id", "" + (int) id);
        adapter.context.startActivity(intent);
    }
}
}
