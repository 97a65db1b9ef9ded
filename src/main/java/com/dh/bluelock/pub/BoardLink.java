package com.dh.bluelock.pub;

/**
 * The open link to a lock board. close() closes it: the controller forgets the link and the board
 * service drops its GATT connection, which is then reported as a disconnect.
 */
final class BoardLink {
    final BluetoothController controller;

    BoardLink(BluetoothController controller) {
        this.controller = controller;
    }

    final void close() {
        controller.device = null;
        if (controller.boardService != null) {
            controller.boardService.disconnect();
        }
    }
}
