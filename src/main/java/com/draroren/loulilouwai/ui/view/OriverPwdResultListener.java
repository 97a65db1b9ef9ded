/*
 * Handles the login result: a zero result saves the user's phone with an MD5 hash of the entered
 * password, stores the returned uid, opens the smart-device screen and finishes the host activity;
 * any other result hides the loading dialog and shows a wrong-password toast.
 */
package com.draroren.loulilouwai.ui.view;

import android.content.Intent;

import com.draroren.loulilouwai.utils.LogUtils;
import com.draroren.loulilouwai.utils.StringUtils;
import com.zenlavex.homemate.api.listener.BaseResultListener;
import com.zenlavex.homemate.event.BaseEvent;

class OriverPwdResultListener
  implements BaseResultListener
{
  final OriverPwdFragment fragment;

  OriverPwdResultListener(OriverPwdFragment fragment)
  {
    this.fragment = fragment;
  }

  public void onResultReturn(BaseEvent result)
  {
    LogUtils.print(result.getResult() + "---------" + result.getUid());
    if (result.getResult() == 0) {
      this.fragment.saveOriboAccount(this.fragment.loadUserEntity(this.fragment.hostActivity).getUserTel(), StringUtils.md5(this.fragment.password));
      this.fragment.hideLoadingDialog();
      this.fragment.saveUid(result.getUid(), this.fragment.hostActivity);
      Intent intent = new Intent(this.fragment.hostActivity, MySmartDeviceActivity.class);
      this.fragment.startActivity(intent);
      // Finishing after startActivity removes this screen from the back stack.
      this.fragment.hostActivity.finish();
    } else {
      this.fragment.hideLoadingDialog();
      this.fragment.showToast("密码错误", this.fragment.hostActivity);
    }
  }
}
