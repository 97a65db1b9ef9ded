/*
 * Click handler for a member row's delete control. It looks up the member at the stored position
 * when clicked and asks the adapter to show the delete dialog with that member's id and phone.
 */
package com.draroren.loulilouwai.ui.widget.adapter;

import android.view.View;


class MemberDeleteClickListener implements View.OnClickListener {
	final MemberListAdapter memberListAdapter;
	final int position;

	MemberDeleteClickListener(MemberListAdapter memberListAdapter, int position) {
		this.memberListAdapter = memberListAdapter;
		this.position = position;
	}
	
	@Override
	public void onClick(View v) {
		memberListAdapter.showDeleteDialog(
				memberListAdapter.items.get(position)
						.getMemberId(),
				memberListAdapter.items.get(position)
						.getPhone());
	}
	
}
