/*
 * Task that always re-enables the door activity's open button, reached through the callback's
 * activity reference.
 */
package com.draroren.loulilouwai.ui.view;

class OpenDoorResetRunnable
  implements Runnable
{
  final OpenDoorHaoActivity.BleCallback callback;

  OpenDoorResetRunnable(OpenDoorHaoActivity.BleCallback callback)
  {
    this.callback = callback;
  }

  public void run()
  {
    this.callback.activity.setOpenButtonState(true);
  }
}
