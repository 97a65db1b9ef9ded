/*
 * Dialog button handler that asks the fragment to call the stored phone number through its
 * callPhone method with the host activity, then dismisses the dialog.
 */
package com.draroren.loulilouwai.ui.view;

import android.content.DialogInterface;

class OwnerAuthSendListener
  implements DialogInterface.OnClickListener
{
  final OwnerAauthenticationFragment fragment;
  final String phone;

  OwnerAuthSendListener(OwnerAauthenticationFragment fragment, String phone)
  {
    this.fragment = fragment;
    this.phone = phone;
  }

  public void onClick(DialogInterface dialog, int which)
  {
    this.fragment.callPhone(this.phone, this.fragment.hostActivity);
    dialog.dismiss();
  }
}
