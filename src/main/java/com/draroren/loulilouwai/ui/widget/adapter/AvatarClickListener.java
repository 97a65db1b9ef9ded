package com.draroren.loulilouwai.ui.widget.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.draroren.loulilouwai.core.entity.HotPostEntity;
import com.draroren.loulilouwai.ui.view.LQUserInfoActivity;

/**
 * Opens the author's profile. The "nickname" extra is the author's nickname, which the post lists
 * keep as the user name.
 */
class AvatarClickListener implements View.OnClickListener{
final HotPostAdapter adapter;
final HotPostEntity post;

AvatarClickListener(HotPostAdapter adapter, HotPostEntity post){
this.adapter = adapter;
this.post = post;
}

@Override
public void onClick(View v) {
Intent intent = new Intent((Activity)adapter.context,
        LQUserInfoActivity.class);
intent.putExtra("nickname", post.getUser()
        .getUserName());
adapter.context.startActivity(intent);
}
}
