package com.draroren.loulilouwai.ui.view;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps the supermarket page's links to its own host in its WebView and hands others to an external
 * app; a load error shows the bundled reload page.
 */
class ItemWebViewClient extends WebViewClient {

    final PropertySupermarketItemFragment fragment;

    ItemWebViewClient(PropertySupermarketItemFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (fragment.openedOutside(url, fragment.url)) {
            return true;
        }
        view.loadUrl(fragment.handleUrl(url));
        return true;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        view.loadUrl("file:///android_asset/reload.html");
    }
}
