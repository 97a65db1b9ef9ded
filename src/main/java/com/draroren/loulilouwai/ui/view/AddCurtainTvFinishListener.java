/*
 * Dialog button listener that finishes the AddCurtainTvActivity passed to its constructor,
 * whichever button it is attached to.
 */
package com.draroren.loulilouwai.ui.view;

import android.content.DialogInterface;

class AddCurtainTvFinishListener implements DialogInterface.OnClickListener {
    final AddCurtainTvActivity activity;

    AddCurtainTvFinishListener(AddCurtainTvActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
