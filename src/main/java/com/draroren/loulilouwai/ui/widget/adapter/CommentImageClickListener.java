/*
 * Opens the full-screen image pager when a thumbnail in a comment's picture grid is tapped. It
 * sends the comment's whole image list, wrapped in an ImageEntity, plus the tapped item id, so the
 * pager can start at that picture.
 */
package com.draroren.loulilouwai.ui.widget.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.draroren.loulilouwai.core.entity.ImageEntity;
import com.draroren.loulilouwai.core.entity.PostPlEntity;
import com.draroren.loulilouwai.ui.view.ImageViewPagerActivity;

/**
 * 指定图片浏览
 */
class CommentImageClickListener implements AdapterView.OnItemClickListener {
    /**
     * Supplies the context used to build and start the pager intent.
     */
    final PostCommentAdapter owner;
    final PostPlEntity entity;

    CommentImageClickListener(PostCommentAdapter owner, PostPlEntity entity) {
        this.owner = owner;
        this.entity = entity;
    }

    /**
     * Does nothing when the image list is null or empty.
     */
    @Override
    public void onItemClick(AdapterView parent, View view,
                            int position, long id) {
        if (entity.getImageList() != null
                && entity.getImageList().size() > 0) {
            Intent intent = new Intent(owner.context,
                    ImageViewPagerActivity.class);
            ImageEntity imgObj = new ImageEntity();
            imgObj.setImageList(entity.getImageList());
            Bundle bd = new Bundle();
            bd.putSerializable("entity", imgObj);
            intent.putExtras(bd);
            // The item id is sent as a decimal string rather than an int extra, e.g. id 2 becomes
            // "2".
            intent.putExtra("id", (int) id + "");
            owner.context.startActivity(intent);
        }
    }
}
