/*
 * Delivers BaseLoader's posted messages on the looper it was built with: what 1 goes to
 * onLoadResult, 2 to onError and 3 to onLoginResult, with the uid in obj and the code in arg1.
 * Messages handled after the loader is canceled are dropped, which is how a cancel suppresses
 * results already waiting in the queue.
 */
package com.zenlavex.homemate.model.login;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * BaseLoader的handler
 */
class LoaderHandler extends Handler {
    final BaseLoader loader;

    LoaderHandler(BaseLoader loader, Looper looper) {
        super(looper);
        this.loader = loader;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Unknown what values fall through to the empty default case and are ignored.
        if (!loader.isCanceled()) {
            switch (msg.what) {
                case 1: {
                    String uid = (String) msg.obj;
                    int result = msg.arg1;
                    loader.onLoadResult(uid, result);
                }
                break;
                case 2: {
                    //    上报错误
                    int code = msg.arg1;
                    loader.onError(code);
                }
                break;
                case 3: {
                    String uid = (String) msg.obj;
                    int result = msg.arg1;
                    loader.onLoginResult(uid, result);
                }
                break;
                default: {
                }
                break;
            }
        }
    }
}
