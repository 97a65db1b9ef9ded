/*
 * Timer task that, on each run, posts a message with what = 0 to the payment fragment's handler,
 * so the work for each poll happens on the handler's thread rather than the timer thread.
 */
package com.draroren.loulilouwai.ui.view;

import android.os.Message;

import java.util.TimerTask;

class PaymentPollTask extends TimerTask {

        final ActivityPayFragment fragment;

        PaymentPollTask(ActivityPayFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void run() {
            Message message = new Message();
            message.what = 0;
            fragment.handler.sendMessage(message);
        }
    }
