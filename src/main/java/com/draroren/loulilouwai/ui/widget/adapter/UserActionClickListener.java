/*
 * Click handler on a user row: with no local user name it opens LoginActivity, otherwise it asks
 * PostAdapter to show the unfollow dialog for the stored position and this user's id.
 */
package com.draroren.loulilouwai.ui.widget.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.draroren.loulilouwai.core.entity.UserEntity;
import com.draroren.loulilouwai.ui.view.LoginActivity;
import com.draroren.loulilouwai.utils.StringUtils;

class UserActionClickListener implements View.OnClickListener {
final PostAdapter owner;
final int position;
final UserEntity user;

UserActionClickListener(PostAdapter owner, int position, UserEntity user){
this.owner = owner;
this.position = position;
this.user = user;
}

@Override
public void onClick(View v) {
    // The login check looks only at the local user's name; nothing else about the user is tested.
    if (StringUtils.isEmpty(owner.getLocalUser().getUsername())){
Intent intent = new Intent((Activity)owner.context,LoginActivity.class);
owner.context.startActivity(intent);
    } else {
      owner.showUnfollowDialog(position,user.getUserId());
}
}
}
