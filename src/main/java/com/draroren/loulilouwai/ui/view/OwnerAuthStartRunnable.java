package com.draroren.loulilouwai.ui.view;

/**
 * Posted to open the photo picker.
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
    this.fragment.openPhotoPicker();
  }
}
