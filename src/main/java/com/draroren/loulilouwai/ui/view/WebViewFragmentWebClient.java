/*
 * Web client for WebViewFragment: it routes each link through the fragment's handleUrl and swaps
 * in a local reload page on load errors. It also shows a loading dialog while a page loads and
 * cancels loads that hit certificate errors.
 */
package com.draroren.loulilouwai.ui.view;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.draroren.loulilouwai.ez.widget.LoadingDialog;

class WebViewFragmentWebClient extends WebViewClient {
    final WebViewFragment fragment;
    LoadingDialog loadingDialog;
    WebViewFragmentWebClient(WebViewFragment fragment) {
        this.fragment = fragment;
        loadingDialog = new LoadingDialog(fragment.hostActivity, android.R.style.Theme_Translucent_NoTitleBar);
    }
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning true tells the WebView that the load was handled here, since the rewritten url
        // has already been loaded by hand.
        view.loadUrl(fragment.handleUrl(url));
        return true;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode,
            String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        view.loadUrl("file:///android_asset/reload.html");
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // The dialog shows only while fragment.pageLoading is false; this client sets it to true
        // and never clears it, so later page starts show no dialog.
        if (!fragment.pageLoading) {
            fragment.pageLoading = true;
            loadingDialog.show();
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Dismissing only while the dialog is showing keeps repeated finish callbacks from acting
        // on a dialog that is already closed.
        if (fragment.hostActivity != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler,
            SslError error) {
        super.onReceivedSslError(view, handler, error);
        handler.cancel(); // 拒绝无效证书
    }


}
