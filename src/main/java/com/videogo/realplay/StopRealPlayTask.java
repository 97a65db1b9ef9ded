/*
 * Stops live playback on the helper's play manager from a worker thread. It waits while a start
 * task still holds PLAY_STAGE, then claims EXIT_STAGE and stops all real play on the manager. When
 * the data consumer is an EZPlayDataConsumer, it also stops that consumer's device play and stream
 * client. Whatever those calls throw, the manager ends in STOP_STAGE, the controller ends in the
 * stopped state, and message 133 is posted to the manager's handler; the log names it stop
 * success.
 */
package com.videogo.realplay;

import com.videogo.openapi.EZMediaPlayer.MediaPlayStateController;
import com.videogo.openapi.EZPlayDataConsumer;
import com.videogo.realplay.EZRealPlayerHelper.PlayStage;
import com.videogo.util.LogUtil;

/**
 * 停止播放任务
 */
class StopRealPlayTask implements Runnable {

    final EZRealPlayerHelper playerHelper;

    StopRealPlayTask(EZRealPlayerHelper playerHelper) {
        this.playerHelper = playerHelper;
    }

    @Override
    public void run() {
        if (playerHelper.realPlayerManager != null) {
            LogUtil.i("EZRealPlayerHelper", " stopRealPlayTask, in thread .this:" + playerHelper);
            // 播放状态的切换需要顺序的连续状态进行控制
            while (playerHelper.realPlayerManager.getRealPlayStage() == PlayStage.PLAY_STAGE) {
                LogUtil.i("EZRealPlayerHelper", " stopRealPlayTask, in thread, waiting .this:" + playerHelper);
                try {
                    // An interrupted sleep is printed and ignored, so only a change of stage ends
                    // the wait.
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            // A manager already in EXIT_STAGE is partway through a stop, so only a log line is
            // written.
            if (playerHelper.realPlayerManager.getRealPlayStage() == PlayStage.EXIT_STAGE) {
                LogUtil.infoLog("EZRealPlayerHelper", "stopRealPlayTask: " + playerHelper.realPlayerManager + " Thread exist!");
            } else {
                // 设置当前播放状态为停止中
                playerHelper.realPlayerManager.setRealPlayStage(PlayStage.EXIT_STAGE);
                // 开始停止播放码流
                LogUtil.i("EZRealPlayerHelper", " stopRealPlayTask, in thread, stop all! .this:" + playerHelper);
                try {
                    LogUtil.i("EZRealPlayerHelper", " stopRealPlayTask, in thread, stopAllRealPlay .this:" + playerHelper);
                    // If this call throws, the consumer calls below are skipped, but the final
                    // stage change and message still happen.
                    playerHelper.realPlayerManager.stopAllRealPlay();

                    if (playerHelper.dataConsumer != null) {
                        // Consumers of any other type get no extra stop calls here.
                        if (playerHelper.dataConsumer instanceof EZPlayDataConsumer) {
                            EZPlayDataConsumer consumer = (EZPlayDataConsumer)playerHelper.dataConsumer;
                            consumer.newDeviceStopPlay();
                            consumer.stopPlayByStreamClient();
                            playerHelper.stageController.setState(MediaPlayStateController.STATE_STOP);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // 设置当前播放状态为停止
                playerHelper.realPlayerManager.setRealPlayStage(PlayStage.STOP_STAGE);
                // The stopped state is set again outside the try. This keeps the controller
                // stopped even when an exception, or a consumer that is not an EZPlayDataConsumer,
                // skipped the earlier call.
                playerHelper.stageController.setState(MediaPlayStateController.STATE_STOP);

                playerHelper.sendMessage(playerHelper.realPlayerManager.getHandler(), 133, 0, 0);
                LogUtil.i("EZRealPlayerHelper", " stopRealPlayTask, in thread, exit. send MSG_REALPLAY_STOP_SUCCESS .this:" + playerHelper);
            }
        }
    }
}
