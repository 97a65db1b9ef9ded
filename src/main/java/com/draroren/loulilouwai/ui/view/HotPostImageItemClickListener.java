/*
 * Opens ImageViewPagerActivity for a tapped image. It passes the post's whole image list, wrapped
 * in a serializable ImageEntity under "entity", and the tapped item's id as a string under "id".
 */
package com.draroren.loulilouwai.ui.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.draroren.loulilouwai.core.entity.ImageEntity;

class HotPostImageItemClickListener implements AdapterView.OnItemClickListener {

    final HotPostDetailFragment outer;

    HotPostImageItemClickListener(HotPostDetailFragment outer) {
        super();
        this.outer = outer;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //进入点击图片页查看
        if (outer.post.getImageList() != null && outer.post.getImageList().size() > 0) {
            Intent intent = new Intent(outer.hostActivity, ImageViewPagerActivity.class);
            ImageEntity entity = new ImageEntity();
            entity.setImageList(outer.post.getImageList());
            Bundle bundle = new Bundle();
            bundle.putSerializable("entity", entity);
            intent.putExtras(bundle);
            // The row id is used rather than the position; it is cast to int and made a string, so
            // id 3 is sent as "3".
            intent.putExtra("id", "" + (int) id);
            outer.startActivity(intent);

        }
    }
}
