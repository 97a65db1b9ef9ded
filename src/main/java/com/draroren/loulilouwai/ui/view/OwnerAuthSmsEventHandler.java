package com.draroren.loulilouwai.ui.view;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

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
    // Anything but a completed SMS event carries the error
    if (result == SMSSDK.RESULT_COMPLETE) {
      // The supported-countries event is ignored, and the text and voice code events share one handler.
      if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE)
        this.fragment.onCodeVerified(result, data);
      else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE)
        this.fragment.onCodeSent(result, data);
      else if ((event != SMSSDK.EVENT_GET_SUPPORTED_COUNTRIES) && (event == SMSSDK.EVENT_GET_VOICE_VERIFICATION_CODE))
        this.fragment.onCodeSent(result, data);
    }
    else
      this.fragment.hostActivity.runOnUiThread(new OwnerAuthSmsErrorRunnable(this, data));
  }
}
