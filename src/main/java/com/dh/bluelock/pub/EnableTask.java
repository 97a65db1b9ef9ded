/*
 * Runnable that calls enable() on the given controller's adapter when run, so the call can be
 * posted or scheduled.
 */
package com.dh.bluelock.pub;

 final class EnableTask implements Runnable {
    final BluetoothController controller;

    EnableTask(BluetoothController controller) {
        this.controller = controller;
    }

    public final void run() {
        controller.adapter.enable();
    }
}
