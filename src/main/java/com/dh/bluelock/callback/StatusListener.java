/*
 * Declares the connection, lock-state and batch events that LockCallback inherits and every lock
 * client must therefore implement.
 */
package com.dh.bluelock.callback;

import com.dh.bluelock.object.LEDevice;

import java.util.List;

public interface StatusListener {
	public void onText(int type, String addr);

	public void onTextPair(int result, String errorCode, String faultDesc);

	/**
	 * Carries a whole list of devices with one event instead of one onDeviceFound call per device.
	 */
	public void onBatch(final int alarmType, int lockStatus, int errorCode,
			final List<LEDevice> devices);

	public void onBatchResult(final int alarmType, int errorCode, int len,
			final List<LEDevice> devices);

	public void onConnecting(int b);

	public void onConnected(int r);

	public void onDisconnected(int r);

	public void onAuthFailed(int r);

	public void onUnlocked(int r);
	
	public void onLocked(int r);
	public void onTimeoutEvent(int b);
	public void onError(int r);
	public void onBusy(int r);

	public void onReady(int r);
	


}
