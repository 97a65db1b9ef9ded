/*
 * Handles the like button: with no local uid the user is sent to the login screen, otherwise the
 * adapter performs the like for this post.
 */
package com.draroren.loulilouwai.ui.widget.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.draroren.loulilouwai.core.entity.HotPostEntity;
import com.draroren.loulilouwai.ui.view.LoginActivity;
import com.draroren.loulilouwai.utils.StringUtils;

class SupportClickListener implements View.OnClickListener {
    final HotPostFeedAdapter adapter;
    final HotPostEntity entity;
    final int position;

    SupportClickListener(HotPostFeedAdapter adapter, HotPostEntity entity, int position) {
        this.adapter = adapter;
        this.entity = entity;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (StringUtils.isEmpty(adapter.getLocalUser().getUid())) {
            Intent intent = new Intent((Activity) adapter.context, LoginActivity.class);
            adapter.context.startActivity(intent);
        } else {
            // The post's id and content come from the entity captured when the listener was made,
            // while the position is the one passed to the constructor.
            adapter.like(entity.getPostId(), position, entity.getContent());
        }
    }
}
