/*
 * Completion listener that rewinds the finished MediaPlayer to the start with seekTo(0). It never
 * calls start, so playback stays stopped at the beginning.
 */
package com.draroren.loulilouwai.ez.ui;

import android.media.MediaPlayer;

class ReplayCompletionListener implements MediaPlayer.OnCompletionListener {
    final CaptureActivity activity;

    ReplayCompletionListener(CaptureActivity captureActivity) {
        this.activity = captureActivity;
    }

    public void onCompletion(MediaPlayer mediaPlayer) {
        mediaPlayer.seekTo(0);
    }
}
