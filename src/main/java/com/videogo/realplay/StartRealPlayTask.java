/*
 * Starts live playback on the helper's play manager from a worker thread. It marks the manager as
 * starting and waits for a play surface, then calls newDeviceStartPlay. When that returns, the
 * manager and the helper's state controller both move to playing and 127 is posted. If a
 * BaseException is thrown instead, both move to stopped and 103 is posted with the error code and
 * retry count. The play request time is recorded in a finally block, so it is written on every
 * path after the surface wait, including the early return on a stop request.
 */
package com.videogo.realplay;

import android.os.SystemClock;

import com.videogo.camera.CameraInfoEx;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EZMediaPlayer.MediaPlayStateController;
import com.videogo.realplay.EZRealPlayerHelper.PlayStage;
import com.videogo.util.LogUtil;

/**
 * 开始播放任务
 */
class StartRealPlayTask implements Runnable {

    final EZRealPlayerHelper playerHelper;

    StartRealPlayTask(EZRealPlayerHelper playerHelper) {
        this.playerHelper = playerHelper;
    }

    @Override
    public void run() {
        CameraInfoEx deviceInfoEx = playerHelper.mCameraInfoEx;

        // The task returns without changing anything when there is no manager or the manager is
        // already starting or playing. This way, repeated start requests do not overlap.
        if ((playerHelper.realPlayerManager == null) ||
                (playerHelper.realPlayerManager.getRealPlayStage() == PlayStage.PLAY_STAGE) ||
                (playerHelper.realPlayerManager.getRealPlayStage() == PlayStage.PLAYING_STAGE)) {
            return;
        } else {
            // 设置当前播放状态为开始播放中
            playerHelper.realPlayerManager.setRealPlayStage(PlayStage.PLAY_STAGE);
            LogUtil.i("EZRealPlayerHelper", "startRealPlayTask, in thread, set play stage. .this:" + playerHelper);
            // 判断Surfaceview是否创建
            while (true) {
                // Waits in 50 ms steps for the surface. A stop request also ends the wait so the
                // thread can exit.
                if ((playerHelper.dataConsumer.getPlaySurface() != null) || playerHelper.realPlayerManager.getStopStatus()) {
                    break;
                }

                LogUtil.warnLog("EZRealPlayerHelper", "waiting for surfaceview not create,status:" + playerHelper.realPlayerManager.getStopStatus());
                SystemClock.sleep(50);
            }
            LogUtil.i("EZRealPlayerHelper", "startRealPlayTask, in thread, get surface. .this:" + playerHelper);
            // 开始播放
            try {
                // This check sits inside the try, so the finally block still records the request
                // time on this early exit. Resetting from PLAY_STAGE lets a waiting stop task
                // continue.
                if (playerHelper.realPlayerManager.getStopStatus()) {
                    playerHelper.realPlayerManager.setRealPlayStage(PlayStage.STOP_STAGE);
                    LogUtil.infoLog("EZRealPlayerHelper", "startRealPlayTask: " + playerHelper.realPlayerManager + " Thread exist!");
                    return;
                }
                // Message 125 is posted before the stream is started.
                playerHelper.sendMessage(playerHelper.realPlayerManager.getHandler(), 125, 0, 0);
                playerHelper.realPlayerManager.getRealPlayer().getPlayTimeInfo().setPlayStartTime();
                LogUtil.infoLog("EZRealPlayerHelper", "startRealPlayTask: " + playerHelper.realPlayerManager + " start play!");
                playerHelper.realPlayerManager.newDeviceStartPlay();

                // 设置当前播放状态为播放中
                playerHelper.realPlayerManager.setRealPlayStage(PlayStage.PLAYING_STAGE);
                // The manager stage and the controller state are both switched before the success
                // message is sent.
                playerHelper.stageController.setState(MediaPlayStateController.STATE_PLAYING);

                LogUtil.i("EZRealPlayerHelper", "startRealPlayTask, in thread, send MSG_REALPLAY_CONNECTION_SUCCESS(127). .this:" + playerHelper);
                playerHelper.sendMessage(playerHelper.realPlayerManager.getHandler(), 127, 0, 0);
                LogUtil.infoLog("EZRealPlayerHelper", "startRealPlayTask: " + playerHelper.realPlayerManager + " Thread exist!");
            } catch (BaseException realPlubException) {
                realPlubException.printStackTrace();
                // 设置当前播放状态为停止
                playerHelper.realPlayerManager.setRealPlayStage(PlayStage.STOP_STAGE);
                playerHelper.stageController.setState(MediaPlayStateController.STATE_STOP);
                // The exception's error code and retry count become the failure message's two
                // arguments.
                playerHelper.sendMessage(playerHelper.realPlayerManager.getHandler(), 103, realPlubException.getErrorCode(), realPlubException.getRetryCount());
                LogUtil.i("EZRealPlayerHelper", "startRealPlayTask, in thread, send MSG_REALPLAY_PLAY_FAIL(103). .this:" + playerHelper);
            } finally {
                // 记录播放请求时间
                playerHelper.markPlayRequestTime(playerHelper.realPlayerManager);

            }
        }

    }
}
