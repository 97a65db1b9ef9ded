/*
 * Same link routing through handleUrl and once-only loading dialog driven by the fragment's
 * pageLoaded flag, plus a fallback page when loading fails; SSL errors cancel the load.
 */
package com.draroren.loulilouwai.ui.view;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.draroren.loulilouwai.ez.widget.LoadingDialog;

class OpenDoorWebViewErrorClient extends WebViewClient
{
	OpenDoorWebViewErrorClient(OpenDoorWebFragment fragment2)
  {
    this.fragment = fragment2;
    // hostActivity must already be set, because the dialog is built from it at construction.
    this.loadingDialog = new LoadingDialog(fragment.hostActivity, 16973840);
  }

  LoadingDialog loadingDialog;

  final OpenDoorWebFragment fragment;

  public boolean shouldOverrideUrlLoading(WebView view, String url) {
    view.loadUrl(fragment.handleUrl(url));
    // Returning true stops the view from loading the original URL itself, since the handled one is
    // already loading.
    return true;
  }

  public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    super.onReceivedError(view, errorCode, description, failingUrl);
    // Any load error replaces the page with the bundled reload.html asset in the same view.
    view.loadUrl("file:///android_asset/reload.html");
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
