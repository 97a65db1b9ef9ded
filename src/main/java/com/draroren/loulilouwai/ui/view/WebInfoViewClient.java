/*
 * Navigation client for WebInfoFragment's WebView. Each link is rewritten by the fragment's
 * handleUrl and loaded in the same view, and load errors show the bundled reload page. A loading
 * dialog appears only on the first page start, guarded by the fragment's loadingShown flag, which
 * persists across pages. A page finish dismisses the dialog only while hostActivity is non-null.
 */
package com.draroren.loulilouwai.ui.view;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.draroren.loulilouwai.ez.widget.LoadingDialog;

class WebInfoViewClient extends WebViewClient {
    final WebInfoFragment fragment;
    LoadingDialog loadingDialog;

    WebInfoViewClient(WebInfoFragment fragment) {
        this.fragment = fragment;
        // The dialog is bound to hostActivity, so that field must already be set when this client
        // is constructed.
        loadingDialog = new LoadingDialog(fragment.hostActivity, android.R.style.Theme_Translucent_NoTitleBar);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // The string returned by handleUrl is what loads, not the original URL.
        String signUrl = fragment.handleUrl(url);
        view.loadUrl(signUrl);
        return true;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        // The failing page is replaced by a local asset page, and the error details are discarded.
        view.loadUrl("file:///android_asset/reload.html");
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // 只在第一次加载时显示加载框
        if (!fragment.loadingShown) {
            fragment.loadingShown = true;
            loadingDialog.show();
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (fragment.hostActivity == null) {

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
