/*
 * Negative dialog button for AddCurtainTvActivity that only dismisses the dialog; onClick doesn't
 * use the stored activity.
 */
package com.draroren.loulilouwai.ui.view;

import android.content.DialogInterface;

class NegativeClickListener implements DialogInterface.OnClickListener {

    final AddCurtainTvActivity activity;

    NegativeClickListener(AddCurtainTvActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

}
