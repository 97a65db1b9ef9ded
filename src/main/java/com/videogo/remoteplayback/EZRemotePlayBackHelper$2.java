package com.videogo.remoteplayback;

import android.os.SystemClock;

import com.videogo.exception.BaseException;
import com.videogo.util.LogUtil;

class EZRemotePlayBackHelper$2 implements Runnable {
    EZRemotePlayBackHelper$2(EZRemotePlayBackHelper helper, EZRemotePlayBackManager manager) {
        this.helper = helper;
        this.manager = manager;
    }

    final EZRemotePlayBackHelper helper;
    final EZRemotePlayBackManager manager;

    @Override
    public void run() {
        // A start runs only when none is under way or playing; otherwise this logs and returns, so
        // a repeated start is harmless.
        if (this.manager.getCurrentState() != EZRemotePlayBackHelper.PlayState.PLAY_STAGE && this.manager.getCurrentState() != EZRemotePlayBackHelper.PlayState.PLAYING_STAGE) {
            // PLAY_STAGE is claimed before the abort check, so a stop task arriving now waits for
            // this start to finish instead of racing it.
            this.manager.setCurrentState(EZRemotePlayBackHelper.PlayState.PLAY_STAGE);
            if (this.manager.isAbort()) {
                this.manager.setCurrentState(EZRemotePlayBackHelper.PlayState.STOP_STAGE);
                LogUtil.i("EZRemotePlayBackHelper", "startRemotePlayBackTask, in thread, return for abort .this:" + this.helper);
            } else {
                this.helper.sendMessage(this.manager.getHandler(), 214, 0);

                // Polls every 50 ms until a surface exists or the task is aborted; if neither
                // happens, this thread never leaves the loop.
                while (this.manager.getPlaySurface() == null && !this.manager.isAbort()) {
                    LogUtil.warnLog("EZRemotePlayBackHelper", "watting for surfaceview not create,isAbort:" + this.manager.isAbort() + " .this:" + this.helper);
                    SystemClock.sleep(50L);
                }

                if (this.manager.isAbort()) {
                    this.manager.setCurrentState(EZRemotePlayBackHelper.PlayState.STOP_STAGE);
                    LogUtil.i("EZRemotePlayBackHelper", "startRemotePlayBackTask, in thread, return for abort .this:" + this.helper);
                    return;
                }

                LogUtil.i("EZRemotePlayBackHelper", "startRemotePlayBackTask, in thread, got play surface .this:" + this.helper);
                this.helper.sendMessage(this.manager.getHandler(), 217, 0);
                this.manager.getPlayBack().getPlayTimeInfo().setPlayStartTime();

                try {
                    LogUtil.i("EZRemotePlayBackHelper", "startRemotePlayBackTask, in thread, newStartPlay .this:" + this.helper);
                    // Nothing is passed to the start call here.
                    this.manager.newStartPlay(null, null);
                    LogUtil.i("EZRemotePlayBackHelper", "startRemotePlayBackTask, in thread, play succeed .this:" + this.helper);
                    this.manager.setCurrentState(EZRemotePlayBackHelper.PlayState.PLAYING_STAGE);
                    this.helper.playStateController.setState(4);
                    this.helper.sendMessage(this.manager.getHandler(), 219, 0);
                } catch (BaseException e) {
                    e.printStackTrace();
                    this.manager.setCurrentState(EZRemotePlayBackHelper.PlayState.STOP_STAGE);
                    this.helper.playStateController.setState(6);
                    this.helper.sendMessage(this.manager.getHandler(), 206, e.getErrorCode());
                } finally {
                    // Runs after both success and BaseException; any other exception still passes
                    // through this first.
                    EZRemotePlayBackHelper.access$6600(this.helper, this.manager);
                }

            }
        } else {
            LogUtil.i("EZRemotePlayBackHelper", "startRemotePlayBackTask, in thread, return for wrong stage .this:" + this.helper);
        }
    }
}
