/*
 * Handles a like tap on a HotPostAdapter row. If getLocalUser returns an empty uid, it opens
 * LoginActivity; otherwise it calls the adapter's like method with the post id, position and
 * content.
 */
package com.draroren.loulilouwai.ui.widget.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.draroren.loulilouwai.core.entity.HotPostEntity;
import com.draroren.loulilouwai.ui.view.LoginActivity;
import com.draroren.loulilouwai.utils.StringUtils;

class LoginLikeClickListener implements View.OnClickListener {
    final HotPostAdapter adapter;
    final HotPostEntity entity;
    final int position;

    LoginLikeClickListener(HotPostAdapter hotPostAdapter, HotPostEntity hotPostEntity, int p) {
        adapter = hotPostAdapter;
        entity = hotPostEntity;
        position = p;
    }

    @Override
    public void onClick(View v) {
        // Not logged in: open the login screen instead of liking
        if (StringUtils.isEmpty(adapter.getLocalUser().getUid())) {
            Intent intent = new Intent((Activity) adapter.context, LoginActivity.class);
            adapter.context.startActivity(intent);

        } else {
            // The login path records no like, so after logging in the user has to tap again.
            adapter.like(entity.getPostId(), position, entity.getContent());
        }

    }


}
