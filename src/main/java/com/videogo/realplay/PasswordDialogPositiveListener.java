/*
 * A button click on the password dialog calls the same dismiss-and-notify method that the cancel
 * listener uses, so both end the prompt the same way.
 */
package com.videogo.realplay;

import android.content.DialogInterface;

class PasswordDialogPositiveListener implements DialogInterface.OnClickListener {

    final EZRealPlayerHelper playerHelper;

    PasswordDialogPositiveListener(EZRealPlayerHelper playerHelper) {
        this.playerHelper = playerHelper;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        playerHelper.dismissPasswordDialogAndNotify(playerHelper.realPlayerManager);
    }
}
