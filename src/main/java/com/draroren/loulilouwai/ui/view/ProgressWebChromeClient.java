package com.draroren.loulilouwai.ui.view;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.draroren.loulilouwai.utils.StringUtils;

/**
 * Takes the page's own title for the title bar when the screen was opened without one.
 */
class ProgressWebChromeClient extends WebChromeClient {
    final UltramanWebViewFragment fragment;

    ProgressWebChromeClient(UltramanWebViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        if (StringUtils.isEmpty(fragment.title) && !StringUtils.isEmpty(title) && fragment.isAdded()) {
            fragment.setTitle(title);
        }
    }
}
