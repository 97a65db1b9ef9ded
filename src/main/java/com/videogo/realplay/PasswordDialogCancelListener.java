/*
 * Cancelling the password dialog, for example with the back key or a touch outside it, goes to the
 * helper's dismiss-and-notify method on the play manager.
 */
package com.videogo.realplay;

import android.content.DialogInterface;

class PasswordDialogCancelListener implements DialogInterface.OnCancelListener{

    final EZRealPlayerHelper playerHelper;

    PasswordDialogCancelListener(EZRealPlayerHelper playerHelper){
        this.playerHelper = playerHelper;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        playerHelper.dismissPasswordDialogAndNotify(playerHelper.realPlayerManager);
    }
}
