/*
 * Task that re-enables the door activity's open button only when the stored result code is
 * nonzero; a zero result leaves the button as it is.
 */
package com.draroren.loulilouwai.ui.view;

class OpenDoorFailRunnable
  implements Runnable
{
  final OpenDoorHaoActivity.BleCallback callback;
  final int resultCode;

  OpenDoorFailRunnable(OpenDoorHaoActivity.BleCallback callback, int resultCode)
  {
    this.callback = callback;
    this.resultCode = resultCode;
  }

  public void run()
  {
    if (this.resultCode != 0)
      this.callback.activity.setOpenButtonState(true);
  }
}
