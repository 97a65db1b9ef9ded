/*
 * Handles a tap on a post row's like control: with no signed-in uid it opens the login screen,
 * otherwise it asks the adapter to like the post.
 */
package com.draroren.loulilouwai.ui.widget.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.draroren.loulilouwai.core.entity.HotPostEntity;
import com.draroren.loulilouwai.ui.view.LoginActivity;
import com.draroren.loulilouwai.utils.StringUtils;

class AtMeSupportClickListener implements View.OnClickListener {
    final AtMePostAdapter adapter;
    final HotPostEntity entity;
    final int position;

    AtMeSupportClickListener(AtMePostAdapter atMePostAdapter, HotPostEntity hotPostEntity, int i) {
        this.adapter = atMePostAdapter;
        this.entity = hotPostEntity;
        this.position = i;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        if (StringUtils.isEmpty(this.adapter.getLocalUser().getUid())) {
            Intent intent = new Intent((Activity) this.adapter.context, LoginActivity.class);
            this.adapter.context.startActivity(intent);
            return;
        }
        // Passes the post id, this row's position and the post content to the adapter's like
        // method, which performs the request.
        this.adapter.like(entity.getPostId(), position, entity.getContent());
    }
}
