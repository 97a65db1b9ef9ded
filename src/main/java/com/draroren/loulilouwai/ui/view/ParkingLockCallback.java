/*
 * Unlock result callback from the lock library: success sets lockState to "1", switches the open
 * button to the raise image with a prompt to raise the lock, and plays the connected animation;
 * failure logs and shows the library's message.
 */
package com.draroren.loulilouwai.ui.view;

import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.utils.LogUtils;
import com.lanvatec.psharelib.BleConnector;

class ParkingLockCallback
  implements BleConnector.UnlockCallback
{
  final ParkingFragment fragment;

  ParkingLockCallback(ParkingFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public void onSuccess()
  {
    LogUtils.verbose("LanvatecLib", "开锁成功");
    this.fragment.lockState = "1";
    this.fragment.openButton.setImageDrawable(this.fragment.hostActivity.getResources().getDrawable(R.drawable.bt_up));
    this.fragment.bottomTitleText.setText("点击按钮即可升起车位锁");
    this.fragment.playConnectedAnimation();
  }

  @Override
  public void onFailure(String failMsg)
  {
    LogUtils.verbose("LanvatecLib", "开锁失败" + failMsg);
    this.fragment.tell(this.fragment.hostActivity, failMsg);
  }
}
