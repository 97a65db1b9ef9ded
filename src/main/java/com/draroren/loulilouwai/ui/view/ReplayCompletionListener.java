/*
 * When playback ends, seeks the player back to position 0 so the next start plays from the
 * beginning.
 */
package com.draroren.loulilouwai.ui.view;

import android.media.MediaPlayer;

class ReplayCompletionListener implements MediaPlayer.OnCompletionListener {

	final ScanActivity owner;

	ReplayCompletionListener(ScanActivity scanActivity) {
		this.owner = scanActivity;
	}

	@Override
	public void onCompletion(MediaPlayer mediaPlayer) {
		mediaPlayer.seekTo(0);
	}

}
