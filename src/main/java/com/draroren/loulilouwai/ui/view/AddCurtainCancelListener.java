/*
 * Dialog button handler that closes the dialog and then finishes the owning curtain-adding
 * activity, so cancelling leaves that screen entirely.
 */
package com.draroren.loulilouwai.ui.view;

import android.content.DialogInterface;

class AddCurtainCancelListener
  implements DialogInterface.OnClickListener
{
  final AddCurtainTvActivity activity;

  AddCurtainCancelListener(AddCurtainTvActivity activity)
  {
    this.activity = activity;
  }

  public void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
    this.activity.finish();
  }
}
