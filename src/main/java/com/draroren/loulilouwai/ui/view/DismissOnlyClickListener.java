/*
 * Dialog button that only dismisses the dialog; it stores the WebViewFragment but never uses it,
 * so the page stays as it is.
 */
package com.draroren.loulilouwai.ui.view;

import android.content.DialogInterface;

class DismissOnlyClickListener implements DialogInterface.OnClickListener {
    final WebViewFragment fragment;
    DismissOnlyClickListener(WebViewFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
