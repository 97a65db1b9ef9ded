/*
 * Dialog button handler that dismisses the dialog and finishes the activity passed to the
 * constructor, which may differ from the fragment's host activity.
 */
package com.draroren.loulilouwai.ui.view;

import android.app.Activity;
import android.content.DialogInterface;

class OwnerAuthFinishListener
  implements DialogInterface.OnClickListener
{
  final OwnerAauthenticationFragment fragment;
  final Activity activity;

  OwnerAuthFinishListener(OwnerAauthenticationFragment fragment, Activity activity)
  {
    this.fragment = fragment;
    this.activity = activity;
  }

  public void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
    this.activity.finish();
  }
}
