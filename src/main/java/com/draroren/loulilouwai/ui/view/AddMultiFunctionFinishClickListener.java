/*
 * Dialog button that finishes AddMultiFunctionActivity directly; unlike its sibling listeners, it
 * does not call dismiss on the dialog first.
 */
package com.draroren.loulilouwai.ui.view;

import android.content.DialogInterface;

class AddMultiFunctionFinishClickListener implements DialogInterface.OnClickListener {
    final AddMultiFunctionActivity activity;
    AddMultiFunctionFinishClickListener(AddMultiFunctionActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
