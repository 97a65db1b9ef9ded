/*
 * Closes the controller's device for a code-25 message when a device is set; other codes are
 * ignored, and close() exceptions are not caught.
 */
package com.dh.bluelock.pub;

import android.os.Handler;
import android.os.Message;

import com.dh.bluelock.util.FrameCodec;

final class DisconnectHandler extends Handler {

  final BluetoothController connection;

  DisconnectHandler(BluetoothController connection) {
    this.connection = connection;
  }

  @Override
  public final void handleMessage(Message msg) {
    switch (msg.what) {
      case 25:
        if (connection.device != null) {
          FrameCodec.logDebug("====disconnectDevHandler=====");
          connection.device.close();
        }
        break;
    }
  }

}
