/*
 * Task that rebuilds the web fragment's views by calling its bindViews whenever it runs.
 */
package com.draroren.loulilouwai.ui.view;

class OpenDoorWebReloadRunnable
  implements Runnable
{
  OpenDoorWebReloadRunnable(OpenDoorWebFragment fragment2)
  {
    this.fragment = fragment2;
  }

  final OpenDoorWebFragment fragment;

  public void run()
  {
    fragment.bindViews();
  }
}
