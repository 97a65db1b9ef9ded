package com.videogo.remoteplayback;

import android.os.SystemClock;

import com.videogo.exception.BaseException;
import com.videogo.util.LogUtil;

class EZRemotePlayBackHelper$4 implements Runnable {
    EZRemotePlayBackHelper$4(final EZRemotePlayBackHelper helper, final EZRemotePlayBackManager manager) {
        this.helper = helper;
        this.manager = manager;
    }

    final EZRemotePlayBackHelper helper;
    final EZRemotePlayBackManager manager;

    @Override
    public void run() {
        // Skips without logging when a start is in progress or already playing.
        if (this.manager.getCurrentState() != EZRemotePlayBackHelper.PlayState.PLAY_STAGE && this.manager.getCurrentState() != EZRemotePlayBackHelper.PlayState.PLAYING_STAGE) {
            // Set before checking abort, so a concurrent stop task waits on PLAY_STAGE until this
            // start settles.
            this.manager.setCurrentState(EZRemotePlayBackHelper.PlayState.PLAY_STAGE);
            if (this.manager.isAbort()) {
                this.manager.setCurrentState(EZRemotePlayBackHelper.PlayState.STOP_STAGE);
                return;
            }
            this.helper.sendMessage(this.manager.getHandler(), 214, 0);

            // Polls every 50 ms; only a surface or an abort ends the wait.
            while (this.manager.getPlaySurface() == null && !this.manager.isAbort()) {
                LogUtil.warnLog("EZRemotePlayBackHelper", "watting for surfaceview not create,isAbort:" + this.manager.isAbort());
                SystemClock.sleep(50L);
            }
            if (this.manager.isAbort()) {
                this.manager.setCurrentState(EZRemotePlayBackHelper.PlayState.STOP_STAGE);
                return;
            }
            this.helper.sendMessage(this.manager.getHandler(), 217, 0);
            this.manager.getPlayBack().getPlayTimeInfo().setPlayStartTime();
            try {
                LogUtil.debugLog("EZRemotePlayBackHelper", "newStartPlay");
                this.manager.newStartPlay(null, null);
                LogUtil.debugLog("EZRemotePlayBackHelper", "play succeed");
                // On success the manager state and the controller state are both advanced before
                // the handler is told.
                this.manager.setCurrentState(EZRemotePlayBackHelper.PlayState.PLAYING_STAGE);
                this.helper.playStateController.setState(4);
                this.helper.sendMessage(this.manager.getHandler(), 219, 0);
            } catch (BaseException e) {
                e.printStackTrace();
                this.manager.setCurrentState(EZRemotePlayBackHelper.PlayState.STOP_STAGE);
                this.helper.playStateController.setState(6);
                this.helper.sendMessage(this.manager.getHandler(), 206, e.getErrorCode());
            } finally {
                // Runs on both outcomes, after state and messages are set.
                EZRemotePlayBackHelper.access$6600(this.helper, this.manager);
            }
        }
    }
}
