package com.dh.bluelock.service;

import android.os.Handler;
import android.os.Message;

/**
 * Moves GATT events (what 1 connection state, 3 received frame, 4 service ready) onto the
 * service's looper and hands them to dispatchEvent.
 */
final class HostHandler extends Handler {
    final BluetoothBoardService service;

    HostHandler(BluetoothBoardService service) {
        this.service = service;
    }

    @Override
    public final void handleMessage(Message msg) {
        service.dispatchEvent(msg.what, (String) msg.obj);
    }
}
