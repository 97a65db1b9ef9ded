package com.dh.bluelock.pub;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.dh.bluelock.callback.ServiceListener;
import com.dh.bluelock.object.LEDevice;
import com.dh.bluelock.service.BluetoothServiceBinder;
import com.dh.bluelock.util.LogUtil;

/**
 * Writes the manager's bluetoothService field directly, setting it on connect and clearing it on
 * disconnect.
 */
final class LockServiceConnection implements ServiceConnection{

	final BlueLockManager manager;
	private final String tag;
	private LEDevice device;

	/**
	 * constructor.
	 * 
	 * @param manager
	 */
	public LockServiceConnection(BlueLockManager manager, LEDevice device) {
		this.manager = manager;
		this.tag = "ServiceConn";
		this.device = device;
	}

	@Override
	public final void onServiceConnected(ComponentName componentName, IBinder binder) {
		// The binder must be a BluetoothServiceBinder, or this cast throws.
		manager.bluetoothService = ((BluetoothServiceBinder) binder).getService();
		manager.bluetoothService.setManager(manager);

		// A failed initialize is only logged, and the connect below is still attempted.
		if (!manager.bluetoothService.initialize()) {
			Log.e(tag, "Unable to initialize Bluetooth");
		}
		// With no device or an empty address, the service is bound but no connection is started.
		if (null != device && null != device.getDeviceAddr() && !device.getDeviceAddr().isEmpty()) {
			manager.bluetoothService.connect(device.getDeviceAddr());
		}
	}

	@Override
	public final void onServiceDisconnected(ComponentName name) {
		// release still runs and the field is still cleared even when no service was set.
		if (manager.bluetoothService != null) {
			manager.bluetoothService.setServiceListener((ServiceListener) null);
			LogUtil.log("onServiceDisconnected");
			manager.bluetoothService.close();
		}
		manager.release();
		manager.bluetoothService = null;
	}
}
