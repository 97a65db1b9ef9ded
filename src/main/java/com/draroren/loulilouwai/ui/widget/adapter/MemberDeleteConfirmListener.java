/*
 * Confirm button handler that passes the stored member id to the adapter's listener for deletion
 * and then dismisses the dialog; the adapter's own list is not changed here.
 */
package com.draroren.loulilouwai.ui.widget.adapter;

import android.content.DialogInterface;

class MemberDeleteConfirmListener implements DialogInterface.OnClickListener {
	final MemberListAdapter memberListAdapter;
	final String memberId;

	MemberDeleteConfirmListener(MemberListAdapter memberListAdapter, String memberId) {
		this.memberListAdapter = memberListAdapter;
		this.memberId = memberId;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		memberListAdapter.listener.deleteItem(memberId);
		dialog.dismiss();
	}
	
}
