/*
 * Dialog button handler that calls the adapter's unfollow for the stored row position and user id
 * and only then dismisses the dialog.
 */
package com.draroren.loulilouwai.ui.widget.adapter;

import android.content.DialogInterface;

class UnfollowConfirmListener implements DialogInterface.OnClickListener {
    private final FansListAdapter owner;
    private final int position;
    private final String userId;

    UnfollowConfirmListener(FansListAdapter adapter, int pos, String userId) {
        this.owner = adapter;
        this.position = pos;
        this.userId = userId;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.unfollow(position, userId);
        dialog.dismiss();
    }
}
