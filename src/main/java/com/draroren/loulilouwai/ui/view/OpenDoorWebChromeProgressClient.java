/*
 * Chrome client that lets the base class handle progress, then writes every progress value (0 to
 * 100) as a debug line tagged with the owning fragment's logTag.
 */
package com.draroren.loulilouwai.ui.view;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.draroren.loulilouwai.utils.LogUtils;

class OpenDoorWebChromeProgressClient extends WebChromeClient
{
	OpenDoorWebChromeProgressClient(OpenDoorWebFragment fragment2)
  {
    this.fragment = fragment2;
  }

  final OpenDoorWebFragment fragment;

  public void onProgressChanged(WebView view, int newProgress) {
    super.onProgressChanged(view, newProgress);
    LogUtils.debug(fragment.logTag, "" + newProgress);
  }
}
