package com.draroren.loulilouwai.ui.view;

import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

/**
 * Hands downloads from the welfare page to the system (browser or matching app).
 */
class WebDownloadListener implements DownloadListener {
    final UltramanWebViewFragment fragment;

    WebDownloadListener(UltramanWebViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
