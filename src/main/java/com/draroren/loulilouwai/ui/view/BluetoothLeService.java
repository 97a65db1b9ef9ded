package com.draroren.loulilouwai.ui.view;

import android.annotation.TargetApi;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * Service for managing connection and data communication with a GATT server
 * hosted on a given Bluetooth LE device.
 */

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class BluetoothLeService extends Service {
	static final String TAG = BluetoothLeService.class.getSimpleName();

	private BluetoothManager bluetoothManager;
	BluetoothGatt bluetoothGatt;
	public BluetoothGattCharacteristic characteristic;
	public final static UUID CHARACTERISTIC_UUID = UUID
			.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
	public final static UUID SERVICE_UUID = UUID
			.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");

	private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {

		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
			// Service discovery starts only after a connection is reported; disconnection is
			// ignored here.
			switch (newState) {
			case BluetoothProfile.STATE_CONNECTED:
				// Uses the field, not the gatt argument, so it assumes the field still holds the
				// connection that raised this event.
				bluetoothGatt.discoverServices();
				break;
			case BluetoothProfile.STATE_DISCONNECTED:
				break;

			}
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			Log.i(TAG, "onServicesDiscovered received: " + status);
			if (status == BluetoothGatt.GATT_SUCCESS) {
				// ACTION_GATT_CONNECTED is sent only after discovery succeeds, not on the raw
				// connection event.
				sendBroadcast("com.example.bluetooth.le.ACTION_GATT_CONNECTED");
				findTargetCharacteristic(bluetoothGatt.getServices());
			} else {
				Log.w(TAG, "onServicesDiscovered received: " + status);
			}
		};

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic) {
			broadcastUpdate("com.example.bluetooth.le.ACTION_DATA_AVAILABLE", characteristic);
		}
	};

	// Picks the first matching characteristic of the first service that has one
	public void findTargetCharacteristic(final List<BluetoothGattService> gattServices) {

		Log.i(TAG, "Count is:" + gattServices.size());
		// Stops at the first matching characteristic, so later duplicates are ignored; if none
		// match, characteristic stays unchanged and no discovered broadcast is sent.
		for (BluetoothGattService bluetoothGattService : gattServices) {
			Log.i(TAG, bluetoothGattService.getUuid().toString());
			Log.i(TAG, SERVICE_UUID.toString());
			if (bluetoothGattService.getUuid().toString()
					.equalsIgnoreCase(SERVICE_UUID.toString())) {
				List<BluetoothGattCharacteristic> gattCharacteristics = bluetoothGattService
						.getCharacteristics();
				Log.i(TAG, "Count is:" + gattCharacteristics.size());
				for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
					if (gattCharacteristic.getUuid().toString()
							.equalsIgnoreCase(CHARACTERISTIC_UUID.toString())) {
						Log.i(TAG, gattCharacteristic.getUuid().toString());
						Log.i(TAG, CHARACTERISTIC_UUID.toString());
						characteristic = gattCharacteristic;
						// Notifications on this characteristic are what drive
						// onCharacteristicChanged and ACTION_DATA_AVAILABLE.
						setCharacteristicNotification(gattCharacteristic, true);
						sendBroadcast("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");
						return;
					}
				}
			}

		}
	}

	// Writes the data in pieces of up to 20 bytes, pausing before each write
	public void writeData(byte[] data) {
		Log.i("212", Arrays.toString(data));
		// Requires characteristic to be set by findTargetCharacteristic and a live bluetoothGatt;
		// each write is preceded by a 20 ms sleep on the calling thread.
		for (int i = 0; i * 20 < data.length; ++i) {
			try {
				Thread.sleep(20L);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			final byte[] sendbuff;
			// The first pass copies up to 20 bytes.
			if (i == 0) {
				sendbuff = new byte[Math.min(20, data.length)];
				for (int j = 0; j < sendbuff.length; j++) {
					sendbuff[j] = data[j];
				}
			} else {
				// Every later pass sends the next block of up to 20 bytes.
				sendbuff = new byte[Math.min(20, data.length - i * 20)];
				for (int j = i * 20; j < i * 20 + sendbuff.length; j++) {
					sendbuff[j - i * 20] = data[j];
				}
			}
			Log.i("99", sendbuff.length + "");
			characteristic.setValue(sendbuff);
			bluetoothGatt.writeCharacteristic(characteristic);
		}
	
	}

	private void sendBroadcast(final String action) {
		final Intent intent = new Intent(action);
		sendBroadcast(intent);
	}

	private void broadcastUpdate(final String action,
			final BluetoothGattCharacteristic characteristic) {
		final Intent intent = new Intent(action);
		// The value is sent as an upper-case hex string
		final byte[] data = characteristic.getValue();
		Log.i("212", Arrays.toString(data));
		// Empty or null values still broadcast the action, only without EXTRA_DATA.
		if (data != null && data.length > 0) {
			intent.putExtra("com.example.bluetooth.le.EXTRA_DATA", bytesToHexString(data));
		}
		sendBroadcast(intent);
	}

	private final IBinder binder = new LocalBinder();

	/**
	 * Retrieves a reference to this service.
	 */
	public class LocalBinder extends Binder {
		BluetoothLeService getService() {
			return BluetoothLeService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		// Unbinding closes the GATT client, so a rebind must call connect again.
		disconnect();
		return super.onUnbind(intent);
	}

	private BluetoothAdapter bluetoothAdapter;

	/**
	 * Initializes a reference to the local Bluetooth adapter.
	 * 
	 * @return Return true if the initialization is successful.
	 */
	public boolean initialize() {
		// For API level 18 and above, get a reference to BluetoothAdapter
		// through
		// BluetoothManager.
		if (bluetoothManager == null) {
			bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
			if (bluetoothManager == null) {
				Log.e(TAG, "Unable to initialize BluetoothManager.");
				return false;
			}
		}

		bluetoothAdapter = bluetoothManager.getAdapter();
		if (bluetoothAdapter == null) {
			Log.e(TAG, "Unable to obtain a BluetoothAdapter.");
			return false;
		}

		return true;
	}

	/**
	 * Connects to the GATT server hosted on the Bluetooth LE device.
	 * 
	 * @param address
	 *            The device address of the destination device.
	 * 
	 * @return Return true if the connection is initiated successfully. The connection result is
	 *         reported asynchronously through the
	 *         {@code BluetoothGattCallback#onConnectionStateChange(android.bluetooth.BluetoothGatt , int, int)}
	 *         callback.
	 */
	public boolean connect(final String address) {
		if (bluetoothAdapter == null || address == null) {
			Log.w(TAG, "BluetoothAdapter not initialized or unspecified address.");
			return false;
		}

		final BluetoothDevice device = bluetoothAdapter.getRemoteDevice(address);
		if (device == null) {
			Log.w(TAG, "Device not found.  Unable to connect.");
			return false;
		}

		// Only one GATT client is kept; an earlier one is closed before reconnecting.
		if (bluetoothGatt != null) {
			bluetoothGatt.close();
			bluetoothGatt = null;
		}

		// autoConnect is false, so a direct connection attempt is made and the result arrives in
		// onConnectionStateChange.
		bluetoothGatt = device.connectGatt(this, false, gattCallback);
		Log.d(TAG, "Trying to create a new connection.");
		return true;
	}

	/**
	 * Closes the current GATT client, if any.
	 */
	public void disconnect() {
		if (bluetoothGatt != null) {
			bluetoothGatt.close();
			bluetoothGatt = null;
		}
	}

	/**
	 * Enables or disables notification on a give characteristic.
	 * 
	 * @param characteristic
	 *            Characteristic to act on.
	 * @param enabled
	 *            If true, enable notification. False otherwise.
	 */
	public void setCharacteristicNotification(
			BluetoothGattCharacteristic characteristic, boolean enabled) {
		// Does nothing until initialize and connect have both succeeded.
		if (bluetoothAdapter == null || bluetoothGatt == null) {
			Log.w(TAG, "BluetoothAdapter not initialized");
			return;
		}
		bluetoothGatt.setCharacteristicNotification(characteristic, enabled);
	}

	/**
	 * Convert byte[] to hex
	 * string.这里我们可以将byte转换成int，然后利用Integer.toHexString(int)来转换成16进制字符串。
	 * 
	 * @param src
	 *            byte[] data
	 * @return hex string
	 */
	public static String bytesToHexString(byte[] src) {
		StringBuilder stringBuilder = new StringBuilder("");
		for (int i = 0; i < src.length; i++) {
			// Masking gives 0 to 255, so negative bytes do not produce sign-extended hex.
			int v = src[i] & 0xFF;
			String hv = Integer.toHexString(v);
			// Single-digit values are padded to two characters; for example bytes 0x0A and 0xFF
			// give "0AFF".
			if (hv.length() == 1) {
				stringBuilder.append("0");
			}
			stringBuilder.append(hv);
		}
		return stringBuilder.toString().toUpperCase();
	}
}
