/*
 * Gives every LockCallback and StatusListener method an implementation so subclasses override only
 * the events they need. Most bodies are empty; a few forward their arguments to the ResultCallBack
 * methods named *CallBack, which this abstract class leaves to subclasses. The protected fields
 * hold the controller, the chosen device and the matching settings shared by the scan callbacks in
 * this package.
 */
package com.dh.bluelock.imp;

import android.content.Context;

import com.dh.bluelock.callback.LockCallback;
import com.dh.bluelock.callback.ResultCallBack;
import com.dh.bluelock.callback.StatusListener;
import com.dh.bluelock.object.LEDevice;
import com.dh.bluelock.pub.BluetoothController;

import java.util.List;

public abstract class BlueLockPubCallBackBase implements LockCallback,
		StatusListener, ResultCallBack {

	/**
	 * Controller that subclasses drive with startScan, stopScan, finishScan and connect; stays
	 * null after the no-argument constructor.
	 */
	protected BluetoothController pubCallback;
	protected Context context;
	/**
	 * Device picked for connecting; subclasses treat null as "nothing chosen yet" and only then
	 * accept new scan results.
	 */
	protected LEDevice lockDevice;
	/**
	 * Known devices matched against scan results by id or address; each entry also supplies the
	 * password, key and RSSI threshold.
	 */
	protected List<LEDevice> deviceList;
	/**
	 * When true, a scanned device only matches if its RSSI is at least the known entry's RSSI.
	 */
	protected boolean nearestOnly;
	protected int state;
	private boolean ready;

	/**
	 * Leaves context and pubCallback null, so a subclass that scans or connects must use the
	 * Context constructor.
	 */
	public BlueLockPubCallBackBase() {
		ready = true;
	}

	/**
	 * Fetches the controller from BluetoothController.getInstance for this context.
	 */
	public BlueLockPubCallBackBase(Context context) {
		this.context = context;
		pubCallback = BluetoothController.getInstance(context);

	}

	public void onStatus(int scanCount) {

	}

	public void onResult(int scanCount, int errorCode) {
	}

	public void onDetail(int alarmType, int lockStatus, int errorCode,
			int dataIn, final int len) {

	}

	public void onDetail(int alarmType, int lockStatus, int errorCode,
			int dataIn1, int dataIn2, int dataIn3, final int len) {

	}

	public void onText(int type, String addr) {

	}

	/**
	 * Same int, int, int, List signature as StatusListener.onBatch despite the different parameter
	 * names.
	 */
	public void onBatch(int alarmType, int len, int type,
			List<LEDevice> deviceList) {

	}

	public void onNotice(int type, String addr, int rssi) {
		// Device-info notices go to readDeviceInfoCallBack unchanged.
		readDeviceInfoCallBack(type, addr, rssi);
	}

	public void onDetail(final int alarmType, int lockStatus, int errorCode,
			int dataIn1, int dataIn2, final int len) {

	}

	public void onDetail(final int alarmType, int lockStatus, int errorCode,
			final String result, final int len) {
		// Only the string-result detail form is forwarded; the int-data forms are ignored here.
		readPaswdAndCardKeyCallBack(alarmType, lockStatus, errorCode, result, len);
	}

	public void onTextPair(int result, String errorCode, String faultDesc) {
	}

	public void onNotice(int result, String subSpeedCode, String catId,
			int lockStatus) {
		// The four-argument notice carries version info to readVerInfoCallBack.
		readVerInfoCallBack(result, subSpeedCode, catId, lockStatus);
	}

	public void setLockDevice(LEDevice lockDevice) {
		this.lockDevice = lockDevice;
	}

	public void onDeviceFound(LEDevice resultDevice, int errorCode, int rssi) {
		// Subclasses that collect scan results override this and so stop the forward to
		// scanDeviceCallBack.
		scanDeviceCallBack(resultDevice, errorCode, rssi);
	}


	
	public void setDeviceList(List<LEDevice> devices) {
		this.deviceList = devices;
	}

	public void setNearestOnly(boolean p) {
		this.nearestOnly = p;

	}


	public void onFlag(int b) {

	}

	public void onFlag(int type, int errorCode) {
		// The two-argument flag reaches disconnectDeviceCallBack; the one-argument form does
		// nothing.
		disconnectDeviceCallBack(type, errorCode);
	}


	public void onBatchResult(final int alarmType, int lockStatus, int errorCode,
			final List<LEDevice> resultDevices) {

	}

	public void onCommand(int b) {
	}

	public void onCommand(int errorCode, int rssi) {
		// Command events carrying an RSSI reach servicefoundCallBack.
		servicefoundCallBack(errorCode, rssi);
	}

	public void onAck(int b) {

	}

	public void onAck(int errorCode, int rssi) {

	}

	public void onAlarm(int b) {

	}

	public void onSignal(int r) {

	}

	public void onReset(int r) {

	}

	public void onTimeout(int b) {

	}

	public void onRetry(int r) {

	}

	public void onPause(int r) {

	}

	public void onResume(int r) {

	}

	public void onClose(int r) {

	}

	public void onConnecting(int b) {
		// Passes 0 as the second argument of connectDeviceCallBack.
		connectDeviceCallBack(b, 0);
	}

	public void onConnected(int r) {

	}

	public void onDisconnected(int r) {

	}

	public void onAuthFailed(int r) {

	}

	public void onUnlocked(int r) {

	}

	public void onLocked(int r) {
	}

	public void onTimeoutEvent(int b) {

	}

	public void onError(int r) {

	}

	public void onBusy(int r) {

	}

	public void onReady(int r) {
	}

	public void setState(int i) {
		this.state = i;

	}
}
