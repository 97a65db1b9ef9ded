/*
 * Like-button handler that treats the user as logged out when the local user's name from
 * adapter.getLocalUser() is empty by StringUtils.isEmpty. Logged-out users get LoginActivity;
 * logged-in users trigger adapter.like with this post's id, the stored row position and the post's
 * content.
 */
package com.draroren.loulilouwai.ui.widget.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.draroren.loulilouwai.core.entity.HotPostEntity;
import com.draroren.loulilouwai.ui.view.LoginActivity;
import com.draroren.loulilouwai.utils.StringUtils;

class PostSupportClickListener implements View.OnClickListener {
final HotPostAdapter adapter;
final HotPostEntity post;
final int position;

PostSupportClickListener(HotPostAdapter adapter, HotPostEntity post, int position){
this.adapter = adapter;
this.post = post;
this.position = position;
}

@Override
public void onClick(View v) {
    // 检查是否已经登录，如果没有登录，跳到登录界面
    // 如果已经登录，发送点赞请求
    if (StringUtils.isEmpty(adapter.getLocalUser().getUsername())) {
        // The Activity cast requires adapter.context to be an Activity, or this branch throws
        // ClassCastException.
        Intent intent = new Intent(
                (Activity) adapter.context,
                LoginActivity.class);
        adapter.context.startActivity(intent);
    } else {
        adapter.like(post.getPostId(), position,
                post.getContent());
    }
}
}
