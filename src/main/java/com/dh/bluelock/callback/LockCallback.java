/*
 * Declares the full set of events a lock client receives, adding scan, notice, detail, flag,
 * command and acknowledgement events to the connection events of StatusListener. Many names are
 * overloaded only by parameter list, so an implementer must match the exact signature to be
 * called. The scanners in this package report each accepted advertisement through onDeviceFound
 * and the end of a scan period through onStatus.
 */
package com.dh.bluelock.callback;

import com.dh.bluelock.object.LEDevice;

public interface LockCallback extends StatusListener {

	/**
	 * The scan timeout handler calls this with 0 when a scan period ends; the scan callbacks use
	 * it to move to their next round.
	 */
	public void onStatus(int device);

	/**
	 * NearestDeviceCallback reads scanCount 0 with errorCode 0 as "keep scanning" and errorCode 1
	 * or 2 as "stop the automatic rescans".
	 */
	public void onResult(int scanCount, int errorCode);

	public void onNotice(int errorCode, String subSpeedCode, String catId,
			int lockStatus);

	/**
	 * BlueLockPubCallBackBase forwards this form to readDeviceInfoCallBack.
	 */
	public void onNotice(int type, String addr, int rssi);

	/**
	 * A callback driven when devices are found during a scan.
	 * 
	 * @param result
	 *            the found device.
	 * @param errorCode
	 *            the errorCode.
	 * @param rssi
	 *            the signal strength.
	 */
	public void onDeviceFound(LEDevice result, int errorCode, int rssi);

	/**
	 * A call with two ints and no strings, such as onNotice(-9, 0, new String[0]), resolves to
	 * this varargs form.
	 */
	public void onNotice(int lockStatus, int faultDesc, String... alarmType);

	/**
	 * The onDetail overloads differ only in how many int data values come with the event, or in
	 * one string result instead.
	 */
	public void onDetail(int alarmType, int lockStatus, int errorCode,
			int dataIn, final int len);

	public void onDetail(final int alarmType, int lockStatus, int errorCode,
			int dataIn1, int dataIn2, final int len);

	public void onDetail(final int alarmType, int lockStatus, int errorCode,
			int dataIn1, int dataIn2, int dataIn3, final int len);

	public void onDetail(final int alarmType, int lockStatus, int errorCode,
			final String result, final int len);

	public void onFlag(final int type);

	public void onFlag(final int type, int errorCode);

	public void onCommand(int b);

	public void onCommand(int errorCode, int rssi);

	public void onAck(int b);

	public void onAck(int errorCode, int rssi);

	public void onAlarm(int b);

	public void onSignal(int r);

	public void onReset(int r);

	public void onTimeout(int r);

	public void onRetry(int b);

	public void onPause(int r);

	public void onResume(int r);

	public void onClose(int r);
}
