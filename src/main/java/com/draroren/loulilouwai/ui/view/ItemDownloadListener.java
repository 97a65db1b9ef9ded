package com.draroren.loulilouwai.ui.view;

import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

/**
 * Hands a download link of the supermarket page to whatever app views it.
 */
class ItemDownloadListener implements DownloadListener {

    final PropertySupermarketItemFragment fragment;

    ItemDownloadListener(PropertySupermarketItemFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
