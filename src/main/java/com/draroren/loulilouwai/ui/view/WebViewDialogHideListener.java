/*
 * View click listener that dismisses whatever popup WebViewFragment currently holds in
 * popupWindow.
 */
package com.draroren.loulilouwai.ui.view;

import android.view.View;

class WebViewDialogHideListener implements View.OnClickListener {
    final WebViewFragment fragment;

    WebViewDialogHideListener(WebViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.popupWindow.dismiss();
    }
}
