package com.draroren.loulilouwai.ui.view;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.draroren.loulilouwai.ez.widget.LoadingDialog;

/**
 * Keeps links to the welfare page's own host inside it (others go to an external app), shows the
 * loading dialog for the first page and falls back to the local reload page on errors.
 */
class PageLoadWebViewClient extends WebViewClient {
    final UltramanWebViewFragment fragment;
    LoadingDialog loadingDialog;

    PageLoadWebViewClient(UltramanWebViewFragment fragment) {
        this.fragment = fragment;
        loadingDialog = new LoadingDialog(fragment.activity, android.R.style.Theme_Translucent_NoTitleBar);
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

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (!fragment.loaded) {
            fragment.loaded = true;
            loadingDialog.show();
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
