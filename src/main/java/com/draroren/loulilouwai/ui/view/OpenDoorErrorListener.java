/*
 * Media player error handler that releases the door-opening activity's shared player; returning
 * false lets the platform also deliver the player's completion callback.
 */
package com.draroren.loulilouwai.ui.view;

import android.media.MediaPlayer;

class OpenDoorErrorListener implements MediaPlayer.OnErrorListener
{
  final OpenDoorHaoActivity activity;

  OpenDoorErrorListener(OpenDoorHaoActivity activity)
  {
    this.activity = activity;
  }

  public boolean onError(MediaPlayer player, int what, int extra)
  {
    activity.mediaPlayer.release();
    return false;
  }
}
