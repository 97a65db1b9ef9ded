/*
 * Gives the app a single lock API object and forwards each call unchanged to the process-wide
 * BluetoothController. Results do not come back as return values; they reach the callbacks
 * registered with addResultCallBack. Beyond the BlueLockApi methods, it adds user and key
 * management addressed by serial and password alone, and iBeacon settings.
 */
package com.dh.bluelock.pub;

import android.content.Context;
import android.os.Handler;

import com.dh.bluelock.callback.ResultCallBack;
import com.dh.bluelock.object.LEDevice;
import com.dh.bluelock.service.BluetoothBoardService;

import java.util.Date;
import java.util.List;

/**
 * The lock API the app holds (bleLockInit gives the one instance). Every call is carried out by
 * the process's BluetoothController, whose method names are given in its comments.
 */
public class BlueLockManager extends BlueLockApiStub {
	/**
	 * Created on the first bleLockInit and kept for the life of the process.
	 */
	private static BlueLockManager instance;

	/**
	 * The same object every other BluetoothController.getInstance caller gets.
	 */
	final BluetoothController controller;
	/** Kept for DeviceOperation and LockServiceConnection; the controller holds the live service. */
	BluetoothBoardService boardService;
	BluetoothBoardService bluetoothService;
	/**
	 * The controller's static dispatch handler, read once at construction.
	 */
	final Handler handler;
	int connectState;
	long lastDisconnectTime;
	/**
	 * Holds the callback set through setResultCallBack, so that the next call can unregister it.
	 */
	ResultCallBack resultCallBack;

	/**
	 * Synchronized so two first calls cannot build two instances. The first caller's context is
	 * used, and later contexts are ignored.
	 */
	public static synchronized BlueLockManager bleLockInit(Context context) {
		if (instance == null) {
			instance = new BlueLockManager(context);
		}
		return instance;
	}

	private BlueLockManager(Context context) {
		// The controller must be built before handler is read, because building it is what assigns
		// the static handler.
		controller = BluetoothController.getInstance(context);
		handler = BluetoothController.handler;
	}

	@Override
	public int bleInit(Context context) {
		return controller.getSupportStatus(context);
	}

	@Override
	public void scanDevice(int timeout) {
		// timeout is in milliseconds.
		controller.schedule(timeout);
	}

	@Override
	public void stopScanDevice() {
		controller.reset();
	}

	/** Mode 3 with a list of known LEDevices, 1 for nearest-device, anything else stops. */
	@Override
	public void setLockMode(int mode, List devices, boolean nearestOnly) {
		// devices is the list of known LEDevices the mode picks from. nearestOnly makes each one's
		// stored rssi a floor.
		controller.onListResult(mode, devices, nearestOnly);
	}

	@Override
	public void preOneKey() {
		controller.onComplete();
	}

	@Override
	public void oneKeyOpenDevice(LEDevice device, String serial, String password) {
		// With a device, connects and opens it, using password when it is not null. With a null
		// device, the mode set by setLockMode picks one, or the callbacks get an open result of
		// -9.
		controller.onOperationAborted(device, serial, password);
	}

	@Override
	public void setResultCallBack(ResultCallBack callback) {
		// Unregisters the previous callback before adding the new one. On the first call the field
		// is null, which the controller ignores. Passing null just removes the old callback.
		removeResultCallBack(resultCallBack);
		resultCallBack = callback;
		addResultCallBack(callback);
	}

	@Override
	public void addResultCallBack(ResultCallBack callback) {
		// Adding the same callback again keeps a single registration, and null is ignored.
		controller.onSessionStarted(callback);
	}

	@Override
	public void removeResultCallBack(ResultCallBack callback) {
		controller.onSessionEnded(callback);
	}

	@Override
	public void disconnectDevice(LEDevice device) {
		// The device argument is ignored, and the current link is closed.
		controller.onDeviceDisconnected(device);
	}

	public void disconnectCurrentDevice() {
		// The link is closed after a 100 ms delay.
		controller.closeConnection();
	}

	/** After the board service went away. */
	void release() {
		// Clears the controller's link, running operation and pending reply timeout.
		controller.handleServiceDisconnected();
	}

	@Override
	public void openDevice(LEDevice device, String devSerial, String password) {
		// Sends command 9. Like every command, it is dropped without any callback when the board
		// service is not bound.
		controller.onDeviceError(device, devSerial, password);
	}

	@Override
	public void openDevice(LEDevice device, String devSerial, String password, int timeout) {
		// timeout goes to the lock inside command 20 and does not change the controller's reply
		// timeout.
		controller.onDeviceStringPairCode(device, devSerial, password, timeout);
	}

	@Override
	public void openDeviceUserId(LEDevice device, String serial, String password, String userId, String passwd) {
		controller.onDeviceTextQuad(device, serial, password, userId, passwd);
	}

	@Override
	public void openDeviceExt(LEDevice device, String serial, String password) {
		controller.onOperationStart(device, serial, password);
	}

	@Override
	public void openLockWithUserSign(LEDevice device, String serial, int userId) {
		// Only the user id is sent, with no password.
		controller.onDeviceIndex(device, serial, userId);
	}

	@Override
	public void closeDevice(LEDevice device, String devSerial, String password) {
		controller.onDataReceived(device, devSerial, password);
	}

	@Override
	public void readDeviceInfo(LEDevice device, String serial) {
		// serial is sent as the command's key, and the device's id goes as the serial.
		controller.onDeviceString(device, serial);
	}

	@Override
	public void readVerInfo(LEDevice device) {
		// The device's id is used as the serial, and no password is sent.
		controller.onDeviceReady(device);
	}

	@Override
	public void readDeviceConfig(LEDevice device, String devSerial, String password) {
		controller.onDeviceStringPair(device, devSerial, password);
	}

	@Override
	public void setDeviceConfig(LEDevice device, String devSerial, String password, int openTime, int soundLevel,
			int soundOption, int voiceType) {
		controller.onDeviceDetails(device, devSerial, password, openTime, soundLevel, soundOption, voiceType);
	}

	public void setDeviceConfigExt(String serial, String password, int confValue, int openMode, int config1,
			int config2, int config3) {
		// Sends the same command as setDeviceConfig with a fifth value, and takes no device.
		controller.sendDetails(serial, password, confValue, openMode, config1, config2, config3);
	}

	@Override
	public void addPaswdAndCardKey(LEDevice device, String devSerial, String password, int devicetype, String key,
			String paswdId, int permission, int checktime, int lastTime) {
		controller.onDeviceLabelDetails(device, devSerial, password, devicetype, key, paswdId, permission,
				checktime, lastTime);
	}

	@Override
	public void readPaswdAndCardKey(LEDevice device, String devSerial, String password, int index) {
		// The last argument is sent as the command's only extra field.
		controller.onDeviceErrorCode(device, devSerial, password, index);
	}

	@Override
	public void deletePaswdAndCardKey(LEDevice device, String devSerial, String password, int devicetype,
			String key) {
		controller.onDeviceLabel(device, devSerial, password, devicetype, key);
	}

	@Override
	public void modifyDevicePassword(LEDevice device, String devSerial, String oldPassword, String newPassword) {
		controller.onDeviceTextPair(device, devSerial, oldPassword, newPassword);
	}

	@Override
	public void modifyDeviceName(LEDevice device, String devSerial, String password, String newName) {
		controller.onDeviceNotice(device, devSerial, password, newName);
	}

	@Override
	public void configWifiHeartBeat(LEDevice device, String devSerial, String password, int beatFrequency,
			int beatInterval) {
		controller.onDeviceStringPairCodes(device, devSerial, password, beatFrequency, beatInterval);
	}

	@Override
	public void flashAddKey(LEDevice device, String serial, String password, int starttime, List<String> cardKeys,
			List<String> passwds) {
		controller.onDeviceLists(device, serial, password, starttime, cardKeys, passwds);
	}

	@Override
	public void flashDeleteKey(LEDevice device, String serial, String password, int deviceType, String key) {
		controller.onDeviceErrorMessage(device, serial, password, deviceType, key);
	}

	public void readIbeaconConfig(LEDevice device, String serial, String password) {
		// readIbeaconConfig, setIbeaconConfig and setIbeaconUUID are extra to BlueLockApi, and
		// their device argument is not sent.
		controller.requestInfo(device, serial, password);
	}

	public void setIbeaconConfig(LEDevice device, String serial, String password, int major, int minor, int rssi,
			int enable) {
		controller.sendCoordinates(device, serial, password, major, minor, rssi, enable);
	}

	public void setIbeaconUUID(LEDevice device, String serial, String password, String uuid) {
		controller.sendTitle(device, serial, password, uuid);
	}

	@Override
	public void readClock(LEDevice device, String devSerial, String password) {
		controller.onOperationDone(device, devSerial, password);
	}

	@Override
	public void setClock(LEDevice device, String devSerial, String password, int year, int month, int day, int hour,
			int min, int sec) {
		// Sent in FrameCodec's own clock frame layout, with each part passed as given.
		controller.onDeviceFullDetails(device, devSerial, password, year, month, day, hour, min, sec);
	}

	@Override
	public void configServer(LEDevice device, String devSerial, String password, int port, int ip1, int ip2,
			int ip3, int ip4, String domain) {
		// The arguments are passed on in this method's own order, port first.
		controller.onDeviceFullDetailsLabel(device, devSerial, password, port, ip1, ip2, ip3, ip4, domain);
	}

	@Override
	public void setDefaultDevice(LEDevice device, String devSerial, String password) {
		controller.onOperationProgress(device, devSerial, password);
	}

	@Override
	public void registeDevice(LEDevice device, String devSerial, String devPassword, String devName) {
		controller.onDataWritten(device, devSerial, devPassword, devName);
	}

	public void sendUserConfig(String serial, String password, int type, int index, String name) {
		// This and the methods after it take no device and address the lock by serial and password
		// alone.
		controller.setTagRange(serial, password, type, index, name);
	}

	public void readUserInfo(String serial, String password) {
		controller.readTagCount(serial, password);
	}

	public void addKeyWithDate(String serial, String password, int type, String user, String key, Date validEnd) {
		controller.setTimedEntry(serial, password, type, user, key, validEnd);
	}

	public void deleteKeyByIndex(String serial, String password, int index) {
		controller.setRepeatCount(serial, password, index);
	}

	public void writeKeyList(String serial, String password, List keys) {
		controller.setEntries(serial, password, keys);
	}

	public void setUserCard(String serial, String password, int user, int card) {
		controller.setOffsetLength(serial, password, user, card);
	}

	public void deleteUserByNumber(String serial, String password, int number) {
		controller.setId(serial, password, number);
	}

	public void deleteUser(String serial, String password, int user) {
		controller.setOffset(serial, password, user);
	}

	public void readKeyInfo(String serial, String password) {
		// Sends code 0x49 with no extra fields.
		controller.clearAll(serial, password);
	}

	public void addUserName(String serial, String password, String name) {
		controller.setName(serial, password, name);
	}
}
