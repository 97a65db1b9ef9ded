package com.draroren.loulilouwai.ui.widget.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.draroren.loulilouwai.core.entity.HotPostEntity;
import com.draroren.loulilouwai.ui.view.LQUserInfoActivity;

/**
 * Avatar click on plain rows. It opens the profile with the author's user name, the post's
 * nickname, as "nickname".
 */
class UserNameClickListener implements View.OnClickListener{
final HotPostAdapter adapter;
final HotPostEntity post;

UserNameClickListener(HotPostAdapter adapter, HotPostEntity post){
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
