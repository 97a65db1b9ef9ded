/*
 * Dialog button handler that just dismisses the dialog it is attached to, making no change to the
 * follow list adapter or its data.
 */
package com.draroren.loulilouwai.ui.widget.adapter;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
	final FollowListAdapter followListAdapter;

	CancelDialogListener(FollowListAdapter followListAdapter) {
		this.followListAdapter = followListAdapter;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
