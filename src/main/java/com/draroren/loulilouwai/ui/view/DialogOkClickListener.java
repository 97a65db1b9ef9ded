/*
 * Dialog button handler for UltramanWebViewFragment: it dismisses the dialog first and then
 * finishes the fragment's host activity, which closes the screen.
 */
package com.draroren.loulilouwai.ui.view;

import android.content.DialogInterface;

/**
 * OK on the page's finish message closes the screen.
 */
class DialogOkClickListener implements DialogInterface.OnClickListener {
    final UltramanWebViewFragment fragment;

    DialogOkClickListener(UltramanWebViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        fragment.activity.finish();
    }
}
