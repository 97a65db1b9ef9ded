package com.dh.bluelock.service;

import android.os.Binder;

/**
 * Local binder handed out by BluetoothBoardService.onBind.
 */
public final class BoardBinder extends Binder {
    private final BluetoothBoardService service;

    BoardBinder(BluetoothBoardService service) {
        this.service = service;
    }

    public final BluetoothBoardService getService() {
        return service;
    }
}
