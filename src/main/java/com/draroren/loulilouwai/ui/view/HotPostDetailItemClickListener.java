/*
 * Opens ImageViewPagerActivity for a tapped item when the current post has at least one image,
 * passing the post's whole image list plus the tapped row's id.
 */
package com.draroren.loulilouwai.ui.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.draroren.loulilouwai.core.entity.ImageEntity;

class HotPostDetailItemClickListener implements AdapterView.OnItemClickListener {

    HotPostDetailItemClickListener(HotPostDetailFragment fragmentParm) {
        super();
        fragment = fragmentParm;
    }
    final HotPostDetailFragment fragment;

    @Override
    public void onItemClick(AdapterView parent,
                            View view, int position, long id) {
        // A null or empty image list falls through both checks, so the tap does nothing.
        if (fragment.post.getImages() != null) {
            if (fragment.post.getImages().size() > 0) {
                Intent intent = new Intent(
                        fragment.hostActivity, ImageViewPagerActivity.class);
                ImageEntity imageEntity = new ImageEntity();
                imageEntity.setImageList(fragment.post.getImages());
                Bundle bundlePic = new Bundle();
                bundlePic.putSerializable("entity", imageEntity);
                intent.putExtras(bundlePic);
                // The row id is narrowed to int and sent as a decimal string under the key "id",
                // e.g. row id 2 becomes "2".
                intent.putExtra("id", (int) id + "");
                fragment.startActivity(intent);

            }
        }
    }
}
