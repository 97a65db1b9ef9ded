package com.dh.bluelock.pub;

 final class EnableTask implements Runnable {
    final BluetoothController controller;

    EnableTask(BluetoothController paramBluetoothController) {
        controller = paramBluetoothController;
    }

    /**
     * Runnable so the adapter enable call can be posted rather than run inline.
     */
    public final void run() {
        controller.adapter.enable();
    }
}
