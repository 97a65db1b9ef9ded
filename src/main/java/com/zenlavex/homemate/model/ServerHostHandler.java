/*
 * Runs the timeout and request-start messages for a ServerHostObtainer on the looper given to it.
 * It reads and calls the obtainer's package-private fields and methods directly. Message 1 marks
 * the end of the wait and reports code 322. Message 2 starts the timer and runs the blocking host
 * lookup on the task pool.
 */
package com.zenlavex.homemate.model;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zenlavex.homemate.core.ThreadPoolManager;
import com.zenlavex.homemate.util.LogUtil;

class ServerHostHandler extends Handler {
    final ServerHostObtainer obtainer;

    ServerHostHandler(ServerHostObtainer obtainer, Looper looper) {
        super(looper);
        this.obtainer = obtainer;
    }

    @Override
    public void handleMessage(Message msg) {
        // 1: 获取超时
        if (msg.what == 1) {
            LogUtil.e("ObtainServerHost", "handleMessaage()-Obtain server host timeout.");
            // The obtainer learns of the timeout before the HTTP request is cancelled. A response
            // that arrives later finds no pending timeout message and is dropped.
            obtainer.onHostObtained(obtainer.userName, null, 322);
            // httpClient is checked because the obtainer creates it only in obtainHost.
            if (obtainer.httpClient != null) {
                obtainer.httpClient.cancelRequests(obtainer.context, true);
            }
        } else if (msg.what == 2) {
            // For message 2, obj must hold the lookup URL as a String.
            final String url = (String) msg.obj;
            obtainer.startTimeout();
            // The client blocks until the answer, so the request runs on the task pool and the
            // timeout can still fire on this looper.
            ThreadPoolManager.getInstance().submitTask(new Runnable() {
                @Override
                public void run() {
                    try {
                        obtainer.httpClient.get(url,
                                new QueuedServerHostResponseHandler(ServerHostHandler.this));
                    } catch (Exception e) {
                        e.printStackTrace();
                        // The pending timeout is removed before code 1 is reported, so one failure
                        // does not also produce a 322 report.
                        obtainer.cancelTimeout();
                        obtainer.onHostObtained(obtainer.userName, null,
                                1);
                    }
                }
            });
        }
    }
}
