/*
 * Receives lock results through optional methods, so an implementation overrides only the events
 * it needs and the rest do nothing. onNotice is the LockCallback open/close event, and it is
 * bridged to openCloseDeviceCallBack. The other methods are the named results for each API call.
 */
package com.dh.bluelock.callback;

import com.dh.bluelock.object.LEDevice;

import java.util.List;

/**
 * Result callbacks of the lock API (BlueLockManager.addResultCallBack). They are the LockCallback
 * events under their API names: BlueLockPubCallBackBase forwards the events the library raises
 * (device found, connect timeout, link ready, link closed, open/close result, device and version
 * info, key pages) to these methods. Every method has an empty default body.
 */
public interface ResultCallBack extends LockCallback {

	/** The open/close result reaches openCloseDeviceCallBack. */
	default void onNotice(int result, int status, String... deviceIds) {
		// When BluetoothController raises this event, status is 0. The ids are an empty array when
		// the reply had no text, and hold one id otherwise.
		openCloseDeviceCallBack(result, status, deviceIds);
	}

	default void scanDeviceCallBack(LEDevice device, int errorCode, int rssi) {
	}

	default void connectDeviceCallBack(int result, int status) {
	}

	default void servicefoundCallBack(int status, int code) {
	}

	default void disconnectDeviceCallBack(int result, int status) {
	}

	/**
	 * Override this to get open and close results, including -9 from a one-key open that found no
	 * device.
	 */
	default void openCloseDeviceCallBack(int result, int status, String... deviceIds) {
	}

	default void readDeviceInfoCallBack(int result, String serial, int type) {
	}

	default void readVerInfoCallBack(int result, String version, String extra, int type) {
	}

	default void readPaswdAndCardKeyCallBack(int result, int total, int index, String key, int type) {
	}

	/**
	 * Neither overload forwards to the other, so an implementation that wants both shapes must
	 * override both.
	 */
	default void readDeviceConfigCallBack(int result, int confValue, int openMode, int config1, int config2) {
	}

	default void readDeviceConfigCallBack(int result, int confValue, int openMode, int config1, int config2,
			int config3) {
	}

	default void readClockCallBack(int result, int year, int month, int day, int hour, int min, int sec) {
	}

	/**
	 * units here and records in readLockRecordCallBack are raw Lists, so their element type is not
	 * fixed by this interface.
	 */
	default void readCommunityUnitCallBack(int result, int total, int index, List units) {
	}

	default void readDeviceUnitCallBack(int result, String deviceId, String unit) {
	}

	default void readGPRSAPNCallBack(int result, String apn) {
	}

	default void readInputStatusCallBack(int result, int status) {
	}

	default void readLockRecordCallBack(int result, int total, int index, List records) {
	}

	default void setGPRSAPNCallBack(int result) {
	}

	default void delLockRecordCallBack(int result) {
	}

	default void addPaswdAndCardKeyCallBack(int result) {
	}

	default void deletePaswdAndCardKeyCallBack(int result) {
	}

	default void confCommunityUnitCallBack(int result) {
	}

	default void confDeviceIdAndUnitCallBack(int result) {
	}

	default void delCommunityUnitCallBack(int result) {
	}

	default void configServerCallBack(int result) {
	}

	default void configWifiCallBack(int result) {
	}

	default void configWifiHeartBeatCallBack(int result) {
	}

	default void modifyDeviceNamCallBack(int result) {
	}

	default void modifyDevicePasswordCallBack(int result) {
	}

	default void registeDeviceCallBack(int result) {
	}

	default void resetDeviceCallBack(int result) {
	}

	default void setClockCallBack(int result) {
	}

	default void setDefaultDeviceCallBack(int result) {
	}

	default void setDeviceConfigCallBack(int result) {
	}

	/**
	 * Hands over a device rather than a result, and by default it also does nothing.
	 */
	default void setLeDevice(LEDevice device) {
	}
}
