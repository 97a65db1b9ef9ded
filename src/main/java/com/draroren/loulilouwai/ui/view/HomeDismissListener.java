/*
 * Dialog button handler for the home fragment that dismisses the dialog and does nothing else.
 */
package com.draroren.loulilouwai.ui.view;

import android.content.DialogInterface;

class HomeDismissListener implements DialogInterface.OnClickListener {

    final HomeFragment outer;

    HomeDismissListener(HomeFragment outer) {
        super();
        this.outer = outer;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
