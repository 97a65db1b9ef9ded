package com.videogo.remoteplayback;

import com.videogo.util.LogUtil;

class EZRemotePlayBackHelper$8 implements Runnable {
    EZRemotePlayBackHelper$8(EZRemotePlayBackHelper helper, EZRemotePlayBackManager manager) {
        this.helper = helper;
        this.manager = manager;
    }

    final EZRemotePlayBackHelper helper;
    final EZRemotePlayBackManager manager;

    @Override
    public void run() {
        LogUtil.i("EZRemotePlayBackHelper", "stopRemotePlayBackTask, in thread, stop play this:" + this.helper);

        // Waits in 500 ms steps while a start holds PLAY_STAGE, so stopping never overlaps
        // newStartPlay. An interrupt is only printed and the wait goes on.
        while (this.manager.getCurrentState() == EZRemotePlayBackHelper.PlayState.PLAY_STAGE) {
            try {
                Thread.sleep(500L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        LogUtil.i("EZRemotePlayBackHelper", "stopRemotePlayBackTask, in thread, begin stop this:" + this.helper);
        // EXIT_STAGE marks a stop under way, so a second stop task finding EXIT_STAGE or
        // STOP_STAGE returns and stopAllPlay runs once.
        if (this.manager.getCurrentState() != EZRemotePlayBackHelper.PlayState.EXIT_STAGE && this.manager.getCurrentState() != EZRemotePlayBackHelper.PlayState.STOP_STAGE) {
            this.manager.setCurrentState(EZRemotePlayBackHelper.PlayState.EXIT_STAGE);
            this.manager.stopAllPlay();
            LogUtil.i("EZRemotePlayBackHelper", "stopRemotePlayBackTask, in thread, stop all succeed this:" + this.helper);
            this.manager.setCurrentState(EZRemotePlayBackHelper.PlayState.STOP_STAGE);
        } else {
            LogUtil.i("EZRemotePlayBackHelper", "stopRemotePlayBackTask, in thread, already stop, return this:" + this.helper);
        }

    }
}
