/*
 * Ends voice talk on a worker thread, using the same stage handshake as the play stop tasks. It
 * waits while the talk manager is in PLAY_STAGE and leaves if it is already in EXIT_STAGE.
 * Otherwise it claims EXIT_STAGE, stops all talk, clears the helper's talking flag, sets
 * STOP_STAGE and posts message 115 to the talk manager's handler.
 */
package com.videogo.realplay;

import com.videogo.realplay.EZRealPlayerHelper.PlayStage;
import com.videogo.util.LogUtil;
import com.videogo.voicetalk.EZVoiceTalkManager;

/**
 * 关闭对讲任务
 */
class StopVoiceTalkTask implements Runnable {

    final EZVoiceTalkManager voiceTalkManager;

    final EZRealPlayerHelper playerHelper;

    StopVoiceTalkTask(EZRealPlayerHelper playerHelper, EZVoiceTalkManager voiceTalkManager) {
        this.playerHelper      = playerHelper;
        this.voiceTalkManager = voiceTalkManager;
    }

    @Override
    public void run() {
        // With no talk manager, the task does nothing.
        if (voiceTalkManager != null) {
            LogUtil.infoLog("EZRealPlayerHelper", "stopVoiceTalkTask: " + voiceTalkManager + " Thread start!");
            // 播放状态的切换需要顺序的连续状态进行控制
            while (voiceTalkManager.getVoiceTalkStage() == PlayStage.PLAY_STAGE) {
                LogUtil.infoLog("EZRealPlayerHelper", "stopVoiceTalkTask: " + voiceTalkManager + " waiting");
                // An interrupted sleep is printed and the wait continues until the stage leaves
                // PLAY_STAGE.
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // EXIT_STAGE means a stop is already under way, so only a log line is written.
            if (voiceTalkManager.getVoiceTalkStage() == PlayStage.EXIT_STAGE) {
                LogUtil.infoLog("EZRealPlayerHelper", "stopVoiceTalkTask: alreadly stop" + voiceTalkManager + " Thread exist!");
            } else {
                // 设置当前播放状态为停止中
                voiceTalkManager.setVoiceTalkStage(PlayStage.EXIT_STAGE);
                // 开始停止对讲
                try {
                    LogUtil.i("EZRealPlayerHelper", "stopVoiceTalkTask thread, begin stop .this:" + playerHelper);

                    // If stopAllTalk throws, the talking flag is left as it was. The STOP_STAGE
                    // change and the message after the catch still run.
                    voiceTalkManager.stopAllTalk();

                    playerHelper.stageController.setIsTalking(false);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // 设置当前播放状态为停止
                voiceTalkManager.setVoiceTalkStage(PlayStage.STOP_STAGE);

                // Message 115 is posted even when the stop call failed.
                playerHelper.sendMessage(voiceTalkManager.getHandler(), 115, 0);
                LogUtil.infoLog("EZRealPlayerHelper", "stopVoiceTalkTask: " + voiceTalkManager + " Thread exist!");
            }
        }
    }
}
