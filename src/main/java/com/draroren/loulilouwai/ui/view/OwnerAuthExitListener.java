/*
 * Dialog button handler that dismisses the dialog and then finishes the fragment's host activity,
 * leaving the authentication screen.
 */
package com.draroren.loulilouwai.ui.view;

import android.content.DialogInterface;

class OwnerAuthExitListener implements DialogInterface.OnClickListener
{
  final OwnerAauthenticationFragment fragment;

  OwnerAuthExitListener(OwnerAauthenticationFragment fragment)
  {
    this.fragment = fragment;
  }

  public void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
    this.fragment.hostActivity.finish();
  }
}
