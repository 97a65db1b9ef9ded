/*
 * Links the bound BluetoothLeService to OpenDoorActivity. On bind it stores the service,
 * initializes it and connects to the activity's device address; on loss it clears the reference.
 */
package com.draroren.loulilouwai.ui.view;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

class OpenDoorServiceConnection implements ServiceConnection {

    final OpenDoorActivity activity;

    OpenDoorServiceConnection(OpenDoorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        // The binder is cast to the local binder type, so this works only for a service in the
        // same process.
        activity.bluetoothService = ((BluetoothLeService.LocalBinder) iBinder).getService();
        if (!activity.bluetoothService.initialize()) {
            Log.e(OpenDoorActivity.TAG, "Unable to initialize Bluetooth");
            activity.finish();
        }
        Log.e(OpenDoorActivity.TAG, "mBluetoothLeService is okay");
        activity.bluetoothService.connect(activity.deviceAddress);
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        activity.bluetoothService = null;
    }
}
