/*
 * Dialog button handler that dismisses the dialog and opens the smart-host adding screen for a
 * result under request code 1, so the curtain screen stays underneath and can react when that
 * screen returns.
 */
package com.draroren.loulilouwai.ui.view;

import android.content.DialogInterface;
import android.content.Intent;

class AddCurtainSmartHostListener
  implements DialogInterface.OnClickListener
{
  final AddCurtainTvActivity activity;

  AddCurtainSmartHostListener(AddCurtainTvActivity activity)
  {
    this.activity = activity;
  }

  public void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
    Intent intent = new Intent(this.activity, AddSmartHostActivity.class);
    this.activity.startActivityForResult(intent, 1);
  }
}
