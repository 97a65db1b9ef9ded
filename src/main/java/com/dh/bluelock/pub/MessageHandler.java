/*
 * Handler that ignores each message's content and, for any message, forwards the controller's
 * current state through BluetoothController.dispatchState with its static handler.
 */
package com.dh.bluelock.pub;

import android.os.Handler;
import android.os.Message;

 final class MessageHandler extends Handler {
    final BluetoothController controller;

    MessageHandler(BluetoothController controller) {
        this.controller = controller;
    }

    public final void handleMessage(Message msg) {
        BluetoothController.dispatchState(BluetoothController.handler, controller.state);
    }
}
