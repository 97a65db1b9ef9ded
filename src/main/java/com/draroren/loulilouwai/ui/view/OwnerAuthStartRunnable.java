package com.draroren.loulilouwai.ui.view;

/**
 * Posted to request the owner's phone number.
 */
class OwnerAuthStartRunnable
  implements Runnable
{
  final OwnerAauthenticationFragment fragment;

  OwnerAuthStartRunnable(OwnerAauthenticationFragment fragment)
  {
    this.fragment = fragment;
  }

  public void run()
  {
    this.fragment.requestOwnerTel();
  }
}
