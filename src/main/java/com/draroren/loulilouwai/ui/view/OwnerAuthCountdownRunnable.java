/*
 * Task that closes the fragment's loading dialog and starts either the voice or the text code
 * countdown timer, chosen by isVoiceCountdown.
 */
package com.draroren.loulilouwai.ui.view;

class OwnerAuthCountdownRunnable
  implements Runnable
{
  final OwnerAauthenticationFragment fragment;

  OwnerAuthCountdownRunnable(OwnerAauthenticationFragment fragment)
  {
    this.fragment = fragment;
  }

  public void run()
  {
    this.fragment.loadingDialog.dismiss();
    if (this.fragment.isVoiceCountdown)
      this.fragment.vocieCountdownTimer.start();
    else
      this.fragment.codeCountdownTimer.start();
  }
}
