/*
 * Dialog button handler that dials the stored phone number with a CALL intent started from the
 * fragment, or shows a toast when the number is empty; in both cases the given activity is then
 * finished.
 */
package com.draroren.loulilouwai.ui.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.draroren.loulilouwai.utils.StringUtils;

class OwnerAuthCallDialogListener
  implements DialogInterface.OnClickListener
{
  final OwnerAauthenticationFragment fragment;
  final String phone;
  final Activity activity;

  OwnerAuthCallDialogListener(OwnerAauthenticationFragment fragment, String phone, Activity activity)
  {
    this.fragment = fragment;
    this.phone = phone;
    this.activity = activity;
  }

  public void onClick(DialogInterface dialog, int which)
  {
    if (!StringUtils.isEmpty(this.phone)) {
      Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + this.phone));
      this.fragment.startActivity(intent);
    } else {
      // Duration 0 is Toast.LENGTH_SHORT.
      Toast.makeText(this.activity, "亲！没有电话号哦！", 0).show();
    }
    this.activity.finish();
  }
}
