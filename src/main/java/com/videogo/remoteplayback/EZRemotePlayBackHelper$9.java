package com.videogo.remoteplayback;

import com.videogo.exception.BaseException;

class EZRemotePlayBackHelper$9 implements Runnable {
    EZRemotePlayBackHelper$9(EZRemotePlayBackHelper helper, EZRemotePlayBackManager manager) {
        this.helper = helper;
        this.manager = manager;
    }

    final EZRemotePlayBackHelper helper;
    final EZRemotePlayBackManager manager;

    @Override
    public void run() {
        // Pauses only live, unaborted playback. If pausing fails, the state stays PLAYING_STAGE
        // and the error code goes to the handler.
        if (this.manager.getCurrentState() == EZRemotePlayBackHelper.PlayState.PLAYING_STAGE && !this.manager.isAbort()) {
            try {
                this.manager.pausePlay();
                this.manager.setCurrentState(EZRemotePlayBackHelper.PlayState.PAUSED_STAGE);
            } catch (BaseException e) {
                this.helper.sendMessage(this.manager.getHandler(), 206, e.getErrorCode());
            }
        }

    }
}
