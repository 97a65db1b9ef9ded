/*
 * Negative-button handler of PropertyOrderAdapter's confirm-receipt dialog: it only closes the
 * dialog, so no confirm request is sent.
 */
package com.draroren.loulilouwai.ui.widget.adapter;

import android.content.DialogInterface;

class ConfirmDialogDismissListener implements DialogInterface.OnClickListener
{
    final PropertyOrderAdapter adapter;

    ConfirmDialogDismissListener(PropertyOrderAdapter adapter)
    {
        this.adapter = adapter;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i)
    {
        dialogInterface.dismiss();
    }
}
