/*
 * Confirm button for deleting an order: it passes the message captured at construction to the
 * fragment's deleteOrder, then dismisses the dialog.
 */
package com.draroren.loulilouwai.ui.view;

import android.content.DialogInterface;

class ConfirmMessageClickListener implements DialogInterface.OnClickListener {
    final WebViewFragment fragment;
    final String message;
    ConfirmMessageClickListener(WebViewFragment fragment, String message) {
        this.fragment = fragment;
        this.message = message;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.deleteOrder(message);
        dialog.dismiss();
    }
}
