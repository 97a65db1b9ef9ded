/*
 * Negative-button handler of PropertyOrderAdapter's cancel-order dialog: pressing it only closes
 * the dialog, so no cancel request is sent.
 */
package com.draroren.loulilouwai.ui.widget.adapter;

import android.content.DialogInterface;

class CancelDialogDismissListener implements DialogInterface.OnClickListener
{
    final PropertyOrderAdapter adapter;

    CancelDialogDismissListener(PropertyOrderAdapter adapter)
    {
        this.adapter = adapter;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i)
    {
        dialogInterface.dismiss();
    }
}
