/*
 * WebChromeClient for PropertySupermarketItemFragment's page. After the default handling, it
 * writes each reported progress value as a debug line under the fragment's logTag.
 */
package com.draroren.loulilouwai.ui.view;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.draroren.loulilouwai.utils.LogUtils;

/**
 * Chrome client of the supermarket page; it logs load progress, 0 to 100.
 */
class ItemWebChromeClient extends WebChromeClient {

    final PropertySupermarketItemFragment fragment;

    ItemWebChromeClient(PropertySupermarketItemFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        // Joining with an empty string turns the int into the text the logger takes.
        LogUtils.debug(fragment.logTag, "" + newProgress);
    }
}
