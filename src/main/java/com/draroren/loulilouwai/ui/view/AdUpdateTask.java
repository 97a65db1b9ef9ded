/*
 * Timer callback that, on each run, sends a message with what set to 1 to the service's handler,
 * so the ad request happens where that handler runs.
 */
package com.draroren.loulilouwai.ui.view;

import android.os.Message;

import java.util.TimerTask;

class AdUpdateTask extends TimerTask {

    final AdUpdateService outer;

    AdUpdateTask(AdUpdateService outer) {
        super();
        this.outer = outer;
    }

    @Override
    public void run() {
        Message message = new Message();
        message.what = 1;
        outer.handler.sendMessage(message); // 发送消息
    }
}
