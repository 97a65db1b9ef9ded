package com.dh.bluelock.util;

/**
 * GATT UUIDs used by BluetoothBoardService. CLIENT_CONFIG and HEART_RATE are the standard
 * Bluetooth SIG numbers. The board's own service and characteristic UUIDs are not in the code:
 * they are read from the system properties bluelock.uuid.service, bluelock.uuid.char and
 * bluelock.uuid.other and stay empty when those are not set, in which case
 * BluetoothBoardService cannot be loaded.
 */
public final class GattUuids {
	public static final String SERVICE = System.getProperty("bluelock.uuid.service", "");
	public static final String CHAR = System.getProperty("bluelock.uuid.char", "");
	public static final String OTHER = System.getProperty("bluelock.uuid.other", "");
	public static final String HEART_RATE = "00002a37-0000-1000-8000-00805f9b34fb";
	public static final String CLIENT_CONFIG = "00002902-0000-1000-8000-00805f9b34fb";

	private GattUuids() {
	}
}
