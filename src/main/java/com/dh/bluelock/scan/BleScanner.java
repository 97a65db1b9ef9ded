package com.dh.bluelock.scan;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Handler;

import com.dh.bluelock.callback.LockCallback;

import java.util.concurrent.ConcurrentHashMap;

/**
 * This class manages all our scanning activities used to find our devices.
 */
public abstract class BleScanner {
	protected BluetoothAdapter adapter;
	protected LockCallback callback;
	protected ConcurrentHashMap listeners;
	private Context context;
	protected boolean scanning;
	protected Handler handler;
	protected boolean active = false;
	private static BleScanner instance;

	/**
	 * Runs init() before createScanCallback(), so the adapter exists when a subclass builds its
	 * callback; LollipopScanner reads adapter.getBluetoothLeScanner() there. Subclass field
	 * initialisers run only after this constructor returns.
	 */
	protected BleScanner(Context context) {
		this.context = context;
		init();
		createScanCallback();

	}

	/**
	 * @return Provides implementation specific to the android version scanner
	 *         used
	 */
	public static BleScanner getInstance(Context context) {
		// Returns one shared scanner per process. The class is picked once from the SDK level;
		// later calls ignore context. The check is not synchronized, so two threads calling
		// at once can each build a scanner.
		BleScanner result = null;
		if (null != instance) {
			return instance;
		}
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
			result = new MarshmallowScanner(context);
			instance = result;
		}

		else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
			result = new LollipopScanner(context);
			instance = result;
		} else {
			result = new LegacyScanner(context);
			instance = result;
		}

		return result;
	}

	/**
	 * A Handler made with no Looper binds to the calling thread's Looper. On a thread without one
	 * it throws, so the first getInstance call must come from a Looper thread such as the main
	 * thread.
	 */
	protected void init() {
		BluetoothManager bluetoothManager = (BluetoothManager) context
				.getSystemService(Context.BLUETOOTH_SERVICE);
		adapter = bluetoothManager.getAdapter();
		handler = new Handler();
		this.timeoutHandler = new ScanTimeoutHandler(this);
	}

	public void setCallback(LockCallback callback) {
		this.callback = callback;
	}

	public void setListeners(ConcurrentHashMap listeners) {
		this.listeners = listeners;
	}

	/**
	 * Set in init(). It is the ScanTimeoutHandler that reports the end of a scan.
	 */
	protected Handler timeoutHandler;

	/**
	 * Start or stop scanning.
	 * 
	 * @param newState
	 *            Start scan(true) or stop scan(false)
	 * @param durationMs
	 *            Time to scan in milliseconds when newState is true
	 */
	public abstract void setScanning(final boolean newState, final int durationMs);

	/**
	 * Stop scanning for BLE devices.
	 */
	public abstract void stop();

	/**
	 * Creates the implementation specific scan callback that is called when
	 * devices are found.
	 */
	public abstract void createScanCallback();
}
