/*
 * Navigation client for VideoWebView. It keeps every link inside the same WebView and swaps in the
 * bundled reload page when a load fails. It shows a translucent loading dialog only on the first
 * page start, guarded by the activity's loadingShown flag, so later page starts never reopen it.
 * Each page finish dismisses the dialog if it is still showing.
 */
package com.draroren.loulilouwai.ui.view;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.draroren.loulilouwai.ez.widget.LoadingDialog;

class VideoWebViewClient extends WebViewClient {
    final VideoWebView webView;
    LoadingDialog loadingDialog;

    VideoWebViewClient(VideoWebView webView) {
        this.webView = webView;
        // The dialog is built against the activity at construction, so it already exists when the
        // first onPageStarted arrives.
        loadingDialog = new LoadingDialog(webView, android.R.style.Theme_Translucent_NoTitleBar);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        // Returning true tells WebView the app handled the URL, so the loadUrl call above is the
        // only navigation that happens.
        return true;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        // The failing page is replaced by a local asset page, and the error code and description
        // are dropped.
        view.loadUrl("file:///android_asset/reload.html");
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // 只在第一次加载时显示加载框
        if (!webView.loadingShown) {
            // The flag is set before the dialog shows, so redirects and pages loaded through
            // shouldOverrideUrlLoading skip the dialog.
            webView.loadingShown = true;
            loadingDialog.show();
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (this == null) {

        } else {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Deferring to the base class keeps the platform default for SSL errors, which cancels the
        // load.
        super.onReceivedSslError(view, handler, error);
    }
}
