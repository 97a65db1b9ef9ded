/*
 * Starts playback of a demo player from a URL on a worker thread. It claims PLAY_STAGE, reads the
 * sound switch state and waits until the helper's data consumer has a surface. It then opens the
 * stream and posts 127 on success or 103 on failure to the player's handler. The stop flag is
 * checked before and after the surface wait, so a stop request during startup puts the player back
 * in STOP_STAGE without opening the stream. RTSP timing values are copied into the play time
 * record on success and on failure.
 */
package com.videogo.realplay;

import android.os.SystemClock;

import com.videogo.common.PlayTimeInfo;
import com.videogo.demo.EZDemoRealPlayer;
import com.videogo.exception.BaseException;
import com.videogo.exception.RtspClientException;
import com.videogo.openapi.EZMediaPlayer.MediaPlayStateController;
import com.videogo.realplay.EZRealPlayerHelper.PlayStage;
import com.videogo.util.LogUtil;

class StartDemoRealPlayTask implements Runnable {

    final EZDemoRealPlayer demoPlayer;

    final String playUrl;

    final EZRealPlayerHelper playerHelper;

    StartDemoRealPlayTask(EZRealPlayerHelper playerHelper, EZDemoRealPlayer demoPlayer, String playUrl) {
        this.playerHelper      = playerHelper;
        this.demoPlayer      = demoPlayer;
        this.playUrl       = playUrl;
    }

    @Override
    public void run() {
        // Nothing happens when there is no player, or when the player is already starting or
        // playing. This keeps a second start from running on top of the first.
        if ((demoPlayer == null) ||
                (demoPlayer.getRealPlayStage() == PlayStage.PLAY_STAGE) ||
                (demoPlayer.getRealPlayStage() == PlayStage.PLAYING_STAGE)) {
        } else {
            // 设置当前播放状态为开始播放中
            demoPlayer.setRealPlayStage(PlayStage.PLAY_STAGE);

            LogUtil.infoLog("EZRealPlayerHelper", "startDemoRealPlayTask: " + demoPlayer + " Thread start!");
            // A stop requested here is honoured at once. Resetting to STOP_STAGE also releases a
            // stop task that is waiting while the stage is PLAY_STAGE.
            if (demoPlayer.getStopStatus()) {
                demoPlayer.setRealPlayStage(PlayStage.STOP_STAGE);
                LogUtil.infoLog("EZRealPlayerHelper", "startDemoRealPlayTask: " + demoPlayer + " stop stage 1 Thread exist!");
                return;
            }
            // 获取声音开关状态
            int soundStatus = 0;
            try {
                // If the sound state cannot be read, the error is only printed, soundStatus stays
                // 0 and startup continues.
                soundStatus = playerHelper.queryOpenSoundState(playUrl);
                demoPlayer.setSoundStatus(soundStatus);
            } catch (BaseException e) {
                e.printStackTrace();
            }

            // 判断Surfaceview是否创建
            while (true) {
                // Polls in 50 ms steps. The loop ends when a surface exists or a stop is
                // requested. Without the stop check, the loop would keep polling if the view were
                // torn down before its surface appeared.
                if ((playerHelper.dataConsumer.getPlaySurface() != null) || demoPlayer.getStopStatus()) {
                    break;
                }

                LogUtil.warnLog("EZRealPlayerHelper", "watting for surfaceview not create,status:" + demoPlayer.getStopStatus());
                SystemClock.sleep(50);
            }
            // 开始播放
            if(demoPlayer.getStopStatus()){
                demoPlayer.setRealPlayStage(PlayStage.STOP_STAGE);
                LogUtil.infoLog("EZRealPlayerHelper", "startDemoRealPlayTask: "+ demoPlayer +" stop stage 2 Thread exist!");
                return;
            }

            // Message 125 carries soundStatus as its first argument before the stream is opened.
            playerHelper.sendMessage(demoPlayer.getHandler(), 125, soundStatus, 0);
            demoPlayer.getPlayTimeInfo().setPlayStartTime();
            LogUtil.infoLog("EZRealPlayerHelper", "startDemoRealPlayTask: " + demoPlayer + " start play!");
            try {
                // The stage becomes PLAYING_STAGE only after startPlay returns, so a stop task
                // keeps waiting until then.
                demoPlayer.startPlay(playUrl);
                demoPlayer.setRealPlayStage(PlayStage.PLAYING_STAGE);
                playerHelper.stageController.setState(MediaPlayStateController.STATE_PLAYING);

                playerHelper.sendMessage(demoPlayer.getHandler(), 127, 0, 0);
                LogUtil.infoLog("EZRealPlayerHelper", "startDemoRealPlayTask: " + demoPlayer + " Thread exist success!");
            } catch (RtspClientException e) {
                e.printStackTrace();
                demoPlayer.setRealPlayStage(PlayStage.STOP_STAGE);
                playerHelper.stageController.setState(MediaPlayStateController.STATE_STOP);
                // The failure message carries the exception's error code and retry count as its
                // two arguments.
                playerHelper.sendMessage(demoPlayer.getHandler(), 103, e.getErrorCode(), e.getRetryCount());
                LogUtil.infoLog("EZRealPlayerHelper", "startDemoRealPlayTask: " + demoPlayer + " Thread exist with exception!");
            } finally {
                // This runs after success or failure. Slots 2, 3 and 5 of the RTSP times array go
                // to the describe, setup and play times.
                PlayTimeInfo playInfo = demoPlayer.getPlayTimeInfo();
                long[]       times   = demoPlayer.getRtspTimes();
                playInfo.setDescribeTime(times[2]);
                playInfo.setSetupTime(times[3]);
                playInfo.setPlayTime(times[5]);
            }
        }
    }
}
