/*
 * Lists the lock operations: scanning and linking, opening and closing, reading and writing device
 * settings, managing passwords and card keys, and producing visit codes. Methods that return void
 * report their outcome later through a registered ResultCallBack. Only the methods with a return
 * type give their answer directly.
 */
package com.dh.bluelock.imp;

import android.content.Context;

import com.dh.bluelock.callback.ResultCallBack;
import com.dh.bluelock.object.LEDevice;

import java.util.Date;
import java.util.List;

/**
 * The door-lock API. BlueLockManager implements it; BlueLockApiStub gives empty bodies for it.
 */
public interface BlueLockApi {

	LEDevice getOperateLEDevice();

	/**
	 * Call this first. BlueLockManager returns 0 when BLE is usable, -1 without BLE support and -2
	 * without an adapter. If Bluetooth is off, it asks for Bluetooth to be turned on and still
	 * returns 0.
	 */
	int bleInit(Context context);

	void disconnectDevice(LEDevice device);

	void connectDevice(LEDevice device);

	/**
	 * In BlueLockManager's implementation, timeout is in milliseconds and found devices go to the
	 * registered callbacks.
	 */
	void scanDevice(int timeout);

	void stopScanDevice();

	/**
	 * Mode 1 or 3 sets how a one-key open picks a device, and any other mode stops the current
	 * one.
	 */
	void setLockMode(int mode, List<String> cardIds, boolean isClear);

	/**
	 * Stops scanning and drops any pending reply timeout, ahead of a one-key open.
	 */
	void preOneKey();

	void resetDevice(LEDevice device, String oldPassword, String newPassword);

	void registeDevice(LEDevice device, String devSerial, String devPassword, String devName);

	void modifyDevicePassword(LEDevice device, String devSerial, String oldPassword, String newPassword);

	void modifyDeviceName(LEDevice device, String devSerial, String password, String newName);

	void readDeviceConfig(LEDevice device, String devSerial, String password);

	void configWifiHeartBeat(LEDevice device, String devSerial, String password, int beatFrequency,int beatInterval);

	/**
	 * The visit-code methods build a code from serial and password plus dates or ids. None of them
	 * takes a device.
	 */
	String generateVisitCodeWithDate(String devSerial, String password, int mode, int keylen, Date startDate, Date endDate, Date randomSeed);

	String generateVisitCodeWithDate(String devSerial, String password, Date randomSeed, int keylen, boolean containSpecail);

	String generateVisitCodeWithIds(String devSerial, String password, Date date, int keylen, int id1, int id2, int id3);

	String generateVisitPassword(String devSerial, String password, int type);

	int getDeviceStatus(LEDevice device);

	void openDevice(LEDevice device, String devSerial, String password);

	void openDevice(LEDevice device, String devSerial, String password, int timeout);

	void setDeviceConfig(LEDevice device, String devSerial, String password, int openTime, int soundLevel, int soundOption, int voiceType);

	void configServer(LEDevice device, String devSerial, String password, int ip1, int ip2, int ip3, int ip4, int port,String domain);

	void configWifiSSID(LEDevice device, String devSerial, String password, String ssid);

	void configWifiPassword(LEDevice device, String devSerial, String password, String wifiPassword);

	void readInputStatus(LEDevice device, String devSerial, String password);

	void readVerInfo(LEDevice device);

	void readDeviceInfo(LEDevice device, String serial);

	void setClock(LEDevice device, String devSerial, String password, int year,int month,int day,int hour,int min,int sec);

	void setDefaultDevice(LEDevice device, String devSerial, String password);

	void readClock(LEDevice device, String devSerial, String password);

	/**
	 * Replaces only the callback set by the previous setResultCallBack call. Callbacks added
	 * through addResultCallBack stay registered alongside it.
	 */
	void setResultCallBack(ResultCallBack callback);

	void addResultCallBack(ResultCallBack callback);

	void removeResultCallBack(ResultCallBack callback);

	String getBleSerial();

	void readPaswdAndCardKey(LEDevice device, String devSerial, String password, int devicetype);

	void addPaswdAndCardKey(LEDevice device, String devSerial, String password, int devicetype, String key, String paswdId, int permission, int checktime, int lastTime);

	void deletePaswdAndCardKey(LEDevice device, String devSerial, String password, int devicetype, String key);

	/**
	 * Adds card keys and passwords as two lists in one command.
	 */
	void flashAddKey(LEDevice device, String serial, String password, int starttime, List<String> cardKeys, List<String> passwds);

	/**
	 * Takes a user id and no password.
	 */
	void openLockWithUserSign(LEDevice device, String serial, int userId);

	void openDeviceExt(LEDevice device, String serial, String password);

	void openDeviceUserId(LEDevice device, String serial, String password, String userId, String passwd);

	void flashDeleteKey(LEDevice device, String serial, String password, int deviceType, String key);

	/**
	 * In BlueLockManager the reply to closeDevice arrives through openCloseDeviceCallBack, as the
	 * open replies do.
	 */
	void closeDevice(LEDevice device, String devSerial, String password);

	void closeDeviceUserId(LEDevice device, String serial, String password, String userId);
}
