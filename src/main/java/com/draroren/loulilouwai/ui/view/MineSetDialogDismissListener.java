/*
 * Dialog button handler on the settings screen that only closes the dialog; onClick never reads
 * the stored fragment.
 */
package com.draroren.loulilouwai.ui.view;

import android.content.DialogInterface;

class MineSetDialogDismissListener implements DialogInterface.OnClickListener {

    final MineSetFragment fragment;

    MineSetDialogDismissListener(MineSetFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) { dialog.dismiss(); }

}
