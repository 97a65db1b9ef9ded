/*
 * Grid item handler that takes the post's comment list, sets it as the image list of a new
 * ImageEntity, and opens ImageViewPagerActivity with that entity and the tapped item's id.
 */
package com.draroren.loulilouwai.ui.widget.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.draroren.loulilouwai.core.entity.HotPostEntity;
import com.draroren.loulilouwai.core.entity.ImageEntity;
import com.draroren.loulilouwai.ui.view.ImageViewPagerActivity;

class PostImageGridClickListener implements AdapterView.OnItemClickListener {
final HotPostAdapter adapter;
final HotPostEntity post;

PostImageGridClickListener(HotPostAdapter adapter, HotPostEntity post){
this.adapter = adapter;
this.post = post;
}

@Override
public void onItemClick(AdapterView<?> parent, View view, int position,
                        long id) {
    // When the comment list is null or empty the tap does nothing and no activity starts.
    if (post
            .getCommentList() != null
            && post
            .getCommentList().size() > 0) {
        Intent intent = new Intent(
                adapter.context,
                ImageViewPagerActivity.class);
        ImageEntity imageEntity = new ImageEntity();
        imageEntity
                .setImageList(post.getCommentList());
        Bundle bundle = new Bundle();
        // The entity goes in as a Serializable under "entity", so the list it carries must
        // serialize as well.
        bundle.putSerializable("entity", imageEntity);
        intent.putExtras(bundle);
        // The id is narrowed to int and turned into a string, e.g. id 2L becomes "2".
        intent.putExtra("id", "" + (int) id);
        adapter.context.startActivity(intent);
    }
}
}
