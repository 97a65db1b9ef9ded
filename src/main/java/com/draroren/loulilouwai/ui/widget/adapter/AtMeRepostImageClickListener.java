/*
 * Opens the full-screen image pager when an image in a post's grid is tapped. It wraps the post's
 * image list in an ImageEntity, passes it as a serializable extra, and adds the tapped item's id.
 */
package com.draroren.loulilouwai.ui.widget.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.draroren.loulilouwai.core.entity.HotPostEntity;
import com.draroren.loulilouwai.core.entity.ImageEntity;
import com.draroren.loulilouwai.ui.view.ImageViewPagerActivity;

class AtMeRepostImageClickListener implements AdapterView.OnItemClickListener {
    final AtMePostAdapter adapter;
    final HotPostEntity entity;

    AtMeRepostImageClickListener(AtMePostAdapter atMePostAdapter, HotPostEntity hotPostEntity) {
        this.adapter = atMePostAdapter;
        this.entity = hotPostEntity;
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        // The pager takes getImageList; a null or empty list makes the tap do
        // nothing.
        if (entity.getImageList() == null || entity.getImageList().size() <= 0) {
            return;
        }
        Intent intent = new Intent(this.adapter.context, ImageViewPagerActivity.class);
        ImageEntity imageEntity = new ImageEntity();
        imageEntity.setImageList(entity.getImageList());
        Bundle bundle = new Bundle();
        // The "entity" key carries the image list, so that list must be serializable for the extra
        // to be delivered.
        bundle.putSerializable("entity", imageEntity);
        intent.putExtras(bundle);
        // The row id is narrowed to int and sent as a string, so an id of 3 arrives as "3"; ids
        // beyond the int range would wrap.
        intent.putExtra("id", "" + (int) j);
        this.adapter.context.startActivity(intent);
    }
}
