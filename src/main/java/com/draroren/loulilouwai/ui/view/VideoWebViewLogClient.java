/*
 * Navigation client for VideoWebView that behaves like the plain video client and also logs a
 * marker on load errors. Links load inside the same view, and failures show the bundled reload
 * page. A translucent loading dialog appears only on the first page start, tracked by the
 * activity's shared loadingShown flag. Any page finish dismisses the dialog while it is showing.
 */
package com.draroren.loulilouwai.ui.view;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.draroren.loulilouwai.ez.widget.LoadingDialog;
import com.draroren.loulilouwai.utils.LogUtils;

class VideoWebViewLogClient  extends  WebViewClient {
    final VideoWebView webView;
    LoadingDialog loadingDialog;

    VideoWebViewLogClient(VideoWebView webView) {
        this.webView = webView;
        // Built at construction so the dialog can be shown on the very first page start.
        loadingDialog = new LoadingDialog(webView, android.R.style.Theme_Translucent_NoTitleBar);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        // True means the WebView does not navigate on its own; the explicit loadUrl above does it.
        return true;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        // Only a fixed marker is logged; errorCode, description and failingUrl are not written to
        // the log.
        LogUtils.error("++++++++=>>>");
        view.loadUrl("file:///android_asset/reload.html");
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);

        // 只在第一次加载时显示加载框
        if (!webView.loadingShown) {
            // Flipping the flag before showing means any later page start, including reload-page
            // loads after errors, skips the dialog.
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
        super.onReceivedSslError(view, handler, error);
    }
}
