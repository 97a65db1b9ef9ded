/*
 * Click handler that sends users with an empty local user name to LoginActivity, and otherwise
 * calls PostAdapter.showUnfollowDialog with the stored position and this user's id.
 */
package com.draroren.loulilouwai.ui.widget.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.draroren.loulilouwai.core.entity.UserEntity;
import com.draroren.loulilouwai.ui.view.LoginActivity;
import com.draroren.loulilouwai.utils.StringUtils;

class UserPraiseClickListener implements View.OnClickListener {
final PostAdapter owner;
final int position;
final UserEntity user;

UserPraiseClickListener(PostAdapter owner, int position, UserEntity user){
this.owner = owner;
this.position = position;
this.user = user;
}

@Override
public void onClick(View v) {
    if (StringUtils.isEmpty(owner.getLocalUser().getUsername())){
// owner.context is cast to Activity here, so a non-Activity context makes this click throw
// ClassCastException.
Intent intent = new Intent((Activity)owner.context,LoginActivity.class);
owner.context.startActivity(intent);
    } else {
       owner.showUnfollowDialog(position,user.getUserId());
}
}
}
