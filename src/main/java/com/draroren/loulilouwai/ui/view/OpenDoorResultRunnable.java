/*
 * Applies a door-open result: logs the result and first device id, then on zero plays the
 * activity's shared media player and vibrates for one second, otherwise shows a failure message.
 * Every activity member is reached through the callback's activity field.
 */
package com.draroren.loulilouwai.ui.view;

import com.draroren.loulilouwai.utils.LogUtils;

class OpenDoorResultRunnable
  implements Runnable
{
  final OpenDoorHaoActivity.BleCallback callback;
  final int result;
  final String[] deviceIds;

  OpenDoorResultRunnable(OpenDoorHaoActivity.BleCallback callback, int result, String[] deviceIds)
  {
    this.callback = callback;
    this.result = result;
    this.deviceIds = deviceIds;
  }

  public void run()
  {
    LogUtils.info(this.callback.activity.tag, " =============openCloseDeviceCallBack result: " + this.result);
    if ((this.deviceIds != null) && (this.deviceIds.length > 0))
    {
      // The id is parsed as hexadecimal, so "1A" yields "26"; text that isn't hex throws
      // NumberFormatException out of run.
      String deviceId = "" + Long.parseLong(this.deviceIds[0], 16);
      LogUtils.info(this.callback.activity.tag, " ============device Id: " + this.deviceIds[0]);
    }
    if (this.result == 0)
    {
      this.callback.activity.mediaPlayer.start();
      this.callback.activity.vibrator.vibrate(1000L);
    }
    else if (11 == this.result)
    {
      // Result 11 shows the message but, unlike other nonzero results, does not re-enable the open
      // button.
      this.callback.activity.tell(this.callback.activity, "开门失败，请稍后再试！\n可能导致失败的原因：\n1.网络不稳定，小区门禁获取失败\n2.距离门禁太远\n3.门禁处于开启状态\n4.小区选择不正确");
    }
    else
    {
      this.callback.activity.setOpenButtonState(true);
      this.callback.activity.tell(this.callback.activity, "开门失败，请稍后再试！\n可能导致失败的原因：\n1.网络不稳定，小区门禁获取失败\n2.距离门禁太远\n3.门禁处于开启状态\n4.小区选择不正确");
    }
  }
}
