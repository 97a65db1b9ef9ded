/*
 * Handles a tap on a post row's comment control: with no signed-in uid it opens the login screen;
 * otherwise it saves the row position to preferences and opens the comment-publishing screen for
 * that post's id.
 */
package com.draroren.loulilouwai.ui.widget.adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.draroren.loulilouwai.core.entity.HotPostEntity;
import com.draroren.loulilouwai.ui.view.LoginActivity;
import com.draroren.loulilouwai.ui.view.PublishPostCommentActivity;
import com.draroren.loulilouwai.utils.StringUtils;

class AtMeCommentClickListener implements View.OnClickListener {
    final AtMePostAdapter adapter;
    final int position;
    final HotPostEntity entity;

    AtMeCommentClickListener(AtMePostAdapter atMePostAdapter, int position, HotPostEntity hotPostEntity) {
        this.adapter = atMePostAdapter;
        this.position = position;
        this.entity = hotPostEntity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        // An empty uid means no one is signed in, and the return skips saving the position.
        if (StringUtils.isEmpty(this.adapter.getLocalUser().getUid())) {
            Intent intent = new Intent((Activity) this.adapter.context, LoginActivity.class);
            this.adapter.context.startActivity(intent);
            return;
        }
        // Remember which item is being commented on
        SharedPreferences.Editor edit = ((Activity) this.adapter.context).getSharedPreferences("user_info", 0).edit();
        edit.putInt("pl_position", this.position);
        // commit() writes synchronously, so "pl_position" is stored before the next screen starts.
        // Mode 0 keeps the preferences file private to the app.
        edit.commit();
        Intent intent = new Intent(this.adapter.context, PublishPostCommentActivity.class);
        intent.putExtra("weibo_id", entity.getPostId());
        this.adapter.context.startActivity(intent);
    }
}
