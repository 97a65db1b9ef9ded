/*
 * Dismisses the dialog it is attached to and does nothing else, so choosing this button leaves the
 * follow relationship unchanged.
 */
package com.draroren.loulilouwai.ui.widget.adapter;

import android.content.DialogInterface;

class FansUnfollowCancelListener implements DialogInterface.OnClickListener {
    private final FansListAdapter owner;

    FansUnfollowCancelListener(FansListAdapter adapter) {
        this.owner = adapter;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
