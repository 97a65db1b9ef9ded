/*
 * Routes every link through the fragment's handleUrl and loads the result in the same view, shows
 * a loading dialog on the first page start only (the fragment's pageLoaded flag, once set, blocks
 * later shows), hides it when a page finishes, and cancels any SSL error.
 */
package com.draroren.loulilouwai.ui.view;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.draroren.loulilouwai.ez.widget.LoadingDialog;

class OpenDoorWebViewClient extends WebViewClient
{
	OpenDoorWebViewClient(OpenDoorWebFragment fragment2)
  {
    this.fragment = fragment2;
    // The dialog is built from hostActivity here, so that field must be set before this client is
    // constructed.
    this.loadingDialog = new LoadingDialog(fragment.hostActivity, 16973840);
  }

  LoadingDialog loadingDialog;

  final OpenDoorWebFragment fragment;

  public boolean shouldOverrideUrlLoading(WebView view, String url) {
    view.loadUrl(fragment.handleUrl(url));

    return true;
  }

  public void onPageStarted(WebView view, String url, Bitmap favicon) {
    super.onPageStarted(view, url, favicon);

    if (!fragment.pageLoaded) {
    	fragment.pageLoaded = true;
    	loadingDialog.show();
    }
  }

  public void onPageFinished(WebView view, String url) {
    super.onPageFinished(view, url);

    if ((fragment.hostActivity != null) && (loadingDialog.isShowing()))
    	loadingDialog.dismiss();
  }

  public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
    super.onReceivedSslError(view, handler, error);
    handler.cancel();
  }
}
