/*
 * Listener that puts a verification code read by the SMS library into the fragment's code input
 * field, so the user need not type it.
 */
package com.draroren.loulilouwai.ui.view;

import cn.smssdk.SMSSDK;

class OwnerAuthVerifyCodeListener
  implements SMSSDK.VerifyCodeReadListener
{
  final OwnerAauthenticationFragment fragment;

  OwnerAuthVerifyCodeListener(OwnerAauthenticationFragment fragment)
  {
    this.fragment = fragment;
  }

  public void onReadVerifyCode(String verifyCode)
  {
    this.fragment.atuh_edit_smscode.setText(verifyCode);
  }
}
