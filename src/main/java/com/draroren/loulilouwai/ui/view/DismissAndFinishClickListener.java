/*
 * Dialog button that dismisses the dialog and then finishes the activity hosting the
 * WebViewFragment, leaving the web page screen.
 */
package com.draroren.loulilouwai.ui.view;

import android.content.DialogInterface;

class DismissAndFinishClickListener implements DialogInterface.OnClickListener {
    final WebViewFragment fragment;
    DismissAndFinishClickListener(WebViewFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        fragment.hostActivity.finish();
    }
}
