/*
 * Dialog button handler that opens the parking lock screen with extra "add" set to "1" for a
 * result under request code 1001; the dialog itself is not dismissed here.
 */
package com.draroren.loulilouwai.ui.view;

import android.content.DialogInterface;
import android.content.Intent;

class ParkingAddLockClickListener implements DialogInterface.OnClickListener
{
  final ParkingFragment fragment;

  ParkingAddLockClickListener(ParkingFragment fragment)
  {
    this.fragment = fragment;
  }

  public void onClick(DialogInterface dialog, int which)
  {
    Intent intent = new Intent(fragment.hostActivity, MineParkingLockActivity.class);
    intent.putExtra("add", "1");
    fragment.startActivityForResult(intent, 1001);
  }
}
