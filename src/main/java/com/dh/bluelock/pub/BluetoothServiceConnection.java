/*
 * Bridges the Android service binding to the shared BluetoothController. Once the service is
 * bound, it hands the controller the board service, makes the controller that service's listener,
 * initializes Bluetooth and starts a connection to the stored device. When the binding drops, it
 * detaches and disconnects the service, tells the controller, and then clears the controller's
 * reference.
 */
package com.dh.bluelock.pub;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.dh.bluelock.callback.DataListener;
import com.dh.bluelock.object.LEDevice;
import com.dh.bluelock.service.BoardBinder;
import com.dh.bluelock.util.FrameCodec;

final class BluetoothServiceConnection implements ServiceConnection {
    final BluetoothController controller;
    private final String tag;
    private LEDevice device;

    public BluetoothServiceConnection(BluetoothController controller, LEDevice lockDevice) {
        this.controller = controller;
        this.tag = "ServiceConn";
        this.device = lockDevice;
    }

    @Override // android.content.ServiceConnection
    public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        // The binder must be a BoardBinder, or the cast throws ClassCastException.
        this.controller.boardService = ((BoardBinder) iBinder).getService();
        this.controller.boardService.setListener(this.controller);
        // A failed initialization is only logged, and the connect attempt below still runs.
        if (!this.controller.boardService.initBluetooth()) {
            Log.e(this.tag, "Unable to initialize Bluetooth");
        }
        // A null device, a null address or an empty address skips connecting, leaving only the
        // service bound.
        if (this.device != null && this.device.getDeviceAddr() != null && !this.device.getDeviceAddr().isEmpty()) {
            this.controller.boardService.connect(this.device.getDeviceAddr());
        }
    }

    @Override // android.content.ServiceConnection
    public final void onServiceDisconnected(ComponentName componentName) {
        if (this.controller.boardService != null) {
            this.controller.boardService.setListener((DataListener) null);
            FrameCodec.logDebug("onServiceDisconnected");
            this.controller.boardService.disconnect();
        }
        // The controller is told before boardService is set to null, so it can still reach the
        // service while handling the loss.
        this.controller.handleServiceDisconnected();
        this.controller.boardService = null;
    }
}
