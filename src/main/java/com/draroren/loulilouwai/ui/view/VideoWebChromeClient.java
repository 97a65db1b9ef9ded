/*
 * Chrome client for VideoWebView that only logs each page-load progress value (0 to 100) at info
 * level. The stored webView reference is not read here.
 */
package com.draroren.loulilouwai.ui.view;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.draroren.loulilouwai.utils.LogUtils;

class VideoWebChromeClient extends WebChromeClient {
    final VideoWebView webView;

    VideoWebChromeClient(VideoWebView webView) {
        this.webView = webView;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        // Appending an empty string turns the int into text, so 45 is logged as "45".
        LogUtils.info(newProgress+"");
    }
}
