package com.draroren.loulilouwai.ui.view;

import cn.smssdk.EventHandler;

/**
 * Routes SMS SDK results to the fragment; failures go to the UI thread.
 */
class OwnerAuthSmsEventHandler extends EventHandler
{
  final OwnerAauthenticationFragment fragment;

      OwnerAuthSmsEventHandler(OwnerAauthenticationFragment fragment)
  {
    this.fragment = fragment;
  }

  public void afterEvent(int event, int result, Object data)
  {
    // -1 marks a completed SMS event; anything else carries the error
    if (result == -1) {
      // Event 1 is ignored, and 2 and 8 share one handler.
      if (event == 3)
        this.fragment.onCodeVerified(result, data);
      else if (event == 2)
        this.fragment.onCodeSent(result, data);
      else if ((event != 1) && (event == 8))
        this.fragment.onCodeSent(result, data);
    }
    else
      this.fragment.hostActivity.runOnUiThread(new OwnerAuthSmsErrorRunnable(this, data));
  }
}
