/*
 * Mirrors the WebView's load progress onto WebInfoFragment's progressBar. The bar is hidden once
 * progress reaches 100 and shown with the current value otherwise.
 */
package com.draroren.loulilouwai.ui.view;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class WebInfoChromeClient  extends  WebChromeClient {
    final WebInfoFragment fragment;

    WebInfoChromeClient(WebInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {//加载进度
        super.onProgressChanged(view, newProgress);
        // Only exactly 100 hides the bar. A value of 99 keeps it visible at 99, and the next load
        // reporting a lower value shows it again.
        if (newProgress == 100) {
            fragment.progressBar.setVisibility(View.GONE);
        } else {
            fragment.progressBar.setVisibility(View.VISIBLE);
            fragment.progressBar.setProgress(newProgress);
        }
    }
}
