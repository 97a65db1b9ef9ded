package com.draroren.loulilouwai.ui.view;

/**
 * Posted to repeat the activity call with true that failed open-door attempts also make.
 */
class OpenDoorResetRunnable
  implements Runnable
{
  final OpenDoorHaoActivity.OpenDoorCallback callback;

  OpenDoorResetRunnable(OpenDoorHaoActivity.OpenDoorCallback callback)
  {
    this.callback = callback;
  }

  public void run()
  {
    OpenDoorHaoActivity.access$4800(this.callback.activity, true);
  }
}
