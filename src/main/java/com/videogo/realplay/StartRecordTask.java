/*
 * Starts recording on the helper's data consumer from a worker thread. It then sets the state
 * controller's recording flag and posts message 107 to the play manager's handler.
 */
package com.videogo.realplay;

import com.hik.streamconvert.StreamConvertCB;
import com.videogo.util.LogUtil;

class StartRecordTask implements Runnable {

    final EZRealPlayerHelper playerHelper;

    final StreamConvertCB.OutputDataCB outputDataCb;

    StartRecordTask(EZRealPlayerHelper playerHelper, StreamConvertCB.OutputDataCB outputDataCb) {
        this.playerHelper = playerHelper;
        this.outputDataCb = outputDataCb;
    }

    @Override
    public void run() {
        LogUtil.infoLog("EZRealPlayerHelper", "startRecordTask: " + playerHelper.realPlayerManager + " Thread start!");

        // An empty string is passed as the first argument, and the supplied output data callback
        // is handed on with it.
        playerHelper.dataConsumer.startRecord("", outputDataCb);
        playerHelper.stageController.setIsRecording(true);
        playerHelper.sendMessage(playerHelper.realPlayerManager.getHandler(), 107, 0, "");
        LogUtil.infoLog("EZRealPlayerHelper", "startRecordTask: " + playerHelper.realPlayerManager + " Thread exist!");
    }
}
