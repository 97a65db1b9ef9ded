/*
 * Web client for the goods page that sends every link through the fragment's handleUrl and loads
 * the result itself. It shows a loading dialog only at the first page start and closes it when a
 * page finishes. A load error swaps in the bundled reload page, and an SSL error cancels the load.
 */
package com.draroren.loulilouwai.ui.view;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.draroren.loulilouwai.ez.widget.LoadingDialog;

class GoodsWebViewClient extends WebViewClient {

    final GoodsFragment outer;
    /**
     * This client owns the dialog and builds it in the constructor from the host activity, with a
     * translucent theme and no title bar.
     */
    LoadingDialog       loadingDialog;

    GoodsWebViewClient(GoodsFragment outer) {
        super();
        this.outer = outer;
        loadingDialog = new LoadingDialog(outer.hostActivity, android.R.style.Theme_Translucent_NoTitleBar);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        String signUrl = outer.handleUrl(url);
        view.loadUrl(signUrl);
        // Returning true tells the WebView that this client has handled the URL, because it has
        // already loaded the rewritten address.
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
        // pageLoaded belongs to the fragment and is only ever set here, so later page starts,
        // including rewritten links, never show the dialog again.
        if (!outer.pageLoaded) {
            outer.pageLoaded = true;
            loadingDialog.show();
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (outer.hostActivity != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        super.onReceivedSslError(view, handler, error);
        handler.cancel();
    }
}
