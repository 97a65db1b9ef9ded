/*
 * View click listener that only dismisses the popup held in WebViewFragment's popupWindow field.
 */
package com.draroren.loulilouwai.ui.view;

import android.view.View;

class WebViewDialogCancelListener implements View.OnClickListener {
    final WebViewFragment fragment;

    WebViewDialogCancelListener(WebViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.popupWindow.dismiss();
    }
}
