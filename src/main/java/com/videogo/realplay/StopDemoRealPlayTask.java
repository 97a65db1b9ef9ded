/*
 * Stops a demo player from a worker thread. It waits in half-second steps while a start is still
 * in PLAY_STAGE. Unless the player is already exiting, it then moves the player to EXIT_STAGE,
 * stops play, sets the helper's state controller to stopped, moves the player to STOP_STAGE and
 * posts 133 to the player's handler.
 */
package com.videogo.realplay;

import com.videogo.demo.EZDemoRealPlayer;
import com.videogo.openapi.EZMediaPlayer.MediaPlayStateController;
import com.videogo.realplay.EZRealPlayerHelper.PlayStage;
import com.videogo.util.LogUtil;

class StopDemoRealPlayTask implements Runnable {

    final EZDemoRealPlayer demoPlayer;

    final EZRealPlayerHelper playerHelper;

    StopDemoRealPlayTask(EZRealPlayerHelper playerHelper, EZDemoRealPlayer demoPlayer) {
        this.playerHelper      = playerHelper;
        this.demoPlayer      = demoPlayer;
    }

    @Override
    public void run() {
        // A null player is ignored.
        if (demoPlayer != null) {
            LogUtil.infoLog("EZRealPlayerHelper", "stopDemoRealPlayTask: " + demoPlayer + " Thread start!");
            // 播放状态的切换需要顺序的连续状态进行控制
            while (demoPlayer.getRealPlayStage() == PlayStage.PLAY_STAGE) {
                LogUtil.infoLog("EZRealPlayerHelper", "stopDemoRealPlayTask: " + demoPlayer + " waiting");
                try {
                    // An interrupted sleep is only printed and the loop goes on, so the wait ends
                    // only when the stage leaves PLAY_STAGE.
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // A player already in EXIT_STAGE is being stopped elsewhere, so this task leaves
            // without calling stopPlay a second time.
            if (demoPlayer.getRealPlayStage() == PlayStage.EXIT_STAGE) {
                LogUtil.infoLog("EZRealPlayerHelper", "stopDemoRealPlayTask: " + demoPlayer + " Thread exist!");
            } else {
                // 设置当前播放状态为停止中
                demoPlayer.setRealPlayStage(PlayStage.EXIT_STAGE);
                // 开始停止播放码流
                LogUtil.infoLog("EZRealPlayerHelper", "stopDemoRealPlayTask: " + demoPlayer + " stop play!");
                try {
                    // Errors from stopPlay are only printed. The controller state, STOP_STAGE and
                    // the stop message below are still set and sent.
                    demoPlayer.stopPlay();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                playerHelper.stageController.setState(MediaPlayStateController.STATE_STOP);
                // 设置当前播放状态为停止
                demoPlayer.setRealPlayStage(PlayStage.STOP_STAGE);

                playerHelper.sendMessage(demoPlayer.getHandler(), 133, 0, 0);
                LogUtil.infoLog("EZRealPlayerHelper", "stopDemoRealPlayTask: " + demoPlayer + " Thread exist!");
            }

        }
    }
}
