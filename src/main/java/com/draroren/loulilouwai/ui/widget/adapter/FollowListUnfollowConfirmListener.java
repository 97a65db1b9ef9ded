/*
 * Confirm button handler that carries a row position and user id. When pressed, it has the follow
 * list adapter unfollow that user and then dismisses the dialog.
 */
package com.draroren.loulilouwai.ui.widget.adapter;

import android.content.DialogInterface;

class FollowListUnfollowConfirmListener implements DialogInterface.OnClickListener {

	final FollowListAdapter followListAdapter;
	final int position;
	final String uid;

	FollowListUnfollowConfirmListener(FollowListAdapter followListAdapter, int position, String uid) {
		this.followListAdapter = followListAdapter;
		this.position = position;
		this.uid = uid;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		followListAdapter.unfollow(position, uid);
		dialog.dismiss();
	}

}
