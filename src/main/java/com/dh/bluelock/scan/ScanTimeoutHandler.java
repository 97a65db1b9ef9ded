package com.dh.bluelock.scan;

import android.os.Handler;
import android.os.Message;

import com.dh.bluelock.callback.LockCallback;

import java.util.Map;
import java.util.Set;

/**
 * This handler is executed when the timer runs out. It allows the application
 * to respond that a scan has completed.
 */
final class ScanTimeoutHandler extends Handler {
	final BleScanner owner;

	ScanTimeoutHandler(BleScanner scanner) {
		owner = scanner;
	}

	/**
	 * Reports status 0 to the main callback, then to every listener whose map value is true. Any
	 * exception, such as a null listeners map, is swallowed, and the remaining listeners are
	 * skipped.
	 */
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		try {
			if (owner.callback != null) {
				owner.callback.onStatus(0);
			}
			for (Map.Entry<LockCallback, Boolean> cb : (Set<Map.Entry<LockCallback, Boolean>>) owner.listeners
					.entrySet()) {
				LockCallback item = cb.getKey();
				boolean flag = cb.getValue();
				if (flag) {
					item.onStatus(0);
				}
			}
		}

		catch (Exception e) {

		}

	}
}
