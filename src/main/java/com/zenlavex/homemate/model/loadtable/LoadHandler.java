package com.zenlavex.homemate.model.loadtable;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * The type Load handler.
 */
class LoadHandler extends Handler {
    final TableLoader loader;

    /**
     * Instantiates a new Load handler.
     *
     * @param loop the loop
     */
    LoadHandler(TableLoader loader, Looper loop) {
        super(loop);
        this.loader = loader;
    }

    @Override
    public void handleMessage(Message msg) {
        // Passes every message to the loader.
        super.handleMessage(msg);
        // Runs on the main looper; the loader hands slow work to its executor.
        loader.dispatchMessage(msg);
    }
}
