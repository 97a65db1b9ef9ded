/*
 * Mirrors the WebView's load progress onto WebViewFragment's progressBar. The bar is hidden once
 * progress reaches 100 and shown with the current value otherwise.
 */
package com.draroren.loulilouwai.ui.view;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class WebViewChromeClient  extends WebChromeClient {
    final WebViewFragment fragment;

    WebViewChromeClient(WebViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void  onProgressChanged(WebView view, int newProgress) {//加载进度
        super.onProgressChanged(view, newProgress);
        // Only exactly 100 hides the bar. For example, 60 shows it at 60, and a new load reporting
        // lower values shows it again.
        if (newProgress == 100) {
            fragment.progressBar.setVisibility(View.GONE);
        } else {
            fragment.progressBar.setVisibility(View.VISIBLE);
            fragment.progressBar.setProgress(newProgress);
        }
    }
}
