/*
 * Dialog button listener that asks WebInfoFragment to delete the order whose id was captured at
 * construction, then closes the dialog.
 */
package com.draroren.loulilouwai.ui.view;

import android.content.DialogInterface;

class WebInfoConfirmListener implements DialogInterface.OnClickListener {
    final WebInfoFragment fragment;
    final String id;

    WebInfoConfirmListener(WebInfoFragment fragment,String id) {
        this.fragment = fragment;
        this.id = id;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.deleteOrder(id);
        dialog.dismiss();
    }
}
