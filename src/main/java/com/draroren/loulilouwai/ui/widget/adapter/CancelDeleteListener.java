/*
 * Dialog button handler that just dismisses the dialog it is attached to, making no change to the
 * member list adapter or its data.
 */
package com.draroren.loulilouwai.ui.widget.adapter;

import android.content.DialogInterface;

class CancelDeleteListener implements DialogInterface.OnClickListener {
	final MemberListAdapter memberListAdapter;

	CancelDeleteListener(MemberListAdapter memberListAdapter) {
		this.memberListAdapter = memberListAdapter;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
           dialog.dismiss();
	}
	
}
