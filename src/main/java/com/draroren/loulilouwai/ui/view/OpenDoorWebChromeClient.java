/*
 * Chrome client for the door web fragment that keeps the default progress handling and logs each
 * new progress percentage, as text, under the fragment's log tag.
 */
package com.draroren.loulilouwai.ui.view;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.draroren.loulilouwai.utils.LogUtils;

class OpenDoorWebChromeClient extends WebChromeClient
{
	OpenDoorWebChromeClient(OpenDoorWebFragment fragment2)
  {
    this.fragment = fragment2;
  }

  final OpenDoorWebFragment fragment;

  public void onProgressChanged(WebView view, int newProgress) {
    super.onProgressChanged(view, newProgress);
    LogUtils.debug(fragment.logTag, "" + newProgress);
  }
}
