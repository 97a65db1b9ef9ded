/*
 * Holds the parameters for one Bluetooth lock operation and carries it out through the manager's
 * callbacks. Callers fill fields through the setters and pick a command with operationType. When
 * servicefoundCallBack reports a ready service, it sends the matching manager request. Most result
 * callbacks then disconnect and clear leDevice, so later callbacks do nothing. Two callbacks
 * continue instead: readDeviceInfoCallBack can send a clock-sync frame, and
 * readPaswdAndCardKeyCallBack pages through stored keys by requesting the next index until the
 * total is reached.
 */
package com.dh.bluelock.pub;

import android.bluetooth.BluetoothAdapter;

import com.dh.bluelock.imp.BlueLockPubCallBackBase;
import com.dh.bluelock.object.LEDevice;
import com.dh.bluelock.service.BluetoothBoardService;
import com.dh.bluelock.util.FrameCodec;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Overrides the base callbacks to chain one command into one disconnect. The setters must run
 * before service discovery completes, because servicefoundCallBack reads the fields at that moment
 * and not later.
 */
final class DeviceOperation extends BlueLockPubCallBackBase {
	private int openMode;
	private int config1;
	private int config2;
	/**
	 * Starts at 0, so operation 11 uses the extended config call unless a negative value is set
	 * through setConfig3.
	 */
	private int config3;
	private boolean syncClock;
	private int heartBeatPeriod;
	private int heartBeatCount;
	private int openOption;
	private int flashKeyType;
	/**
	 * Raw lists are handed unchanged to manager.flashAddKey by operation 17.
	 */
	private List flashKeys;
	private List flashCardKeys;
	private String flashDeleteCode;
	private Date clockTime;
	/**
	 * Operation 32 reads indexes 0 to 3, so the array must hold at least four entries.
	 */
	private int[] serverAddress;
	private int serverPort;
	private String serverHost;
	private int ibeaconMajor;
	private int ibeaconMinor;
	private int ibeaconPower;
	private int ibeaconInterval;
	private String ibeaconUuid;
	private String registrationKey;
	private int userType;
	private int userIndex;
	private String userDisplayName;
	private int deleteIndex;
	private List keyList;
	private int userNumber;
	private int cardNumber;
	/**
	 * Operation 44 sends only the first element, cast to String, so the list must be non-empty.
	 */
	private List nameList;
	/**
	 * Operation 41 sends only the first element, cast to Integer, so the list must be non-empty.
	 */
	private List numberList;
	private String newPassword;
	private String newName;
	private String userId;
	private int keyIndex;
	private int signCode;
	private int keyType;
	private String keyValue;
	private int keyValidFrom;
	private int keyValidTo;
	private int keyFlags;
	private Date keyDate;
	/**
	 * Paging state for operation 6: the index of the last key read, and the first index requested
	 * when the read starts.
	 */
	private int readIndex;
	/**
	 * Total key count from the latest read result; it is recorded but only compared within the
	 * callback that receives it.
	 */
	private int readTotal;
	private int confValue;
	final BlueLockManager manager;
	/**
	 * Set to null after a disconnect so that repeated result callbacks do not disconnect twice.
	 * setLeDevice arms it again.
	 */
	private LEDevice leDevice;
	private String deviceKey;
	/**
	 * Selects the request that servicefoundCallBack sends. A value with no case sends nothing.
	 */
	private int operationType;
	private String username;
	private String unitNumber;
	
	/**
	 * Defaults to operation 4, so a ready service triggers readDeviceInfo with deviceKey.
	 */
	public DeviceOperation(BlueLockManager blueLockPub, LEDevice leDevice,String deviceKey) {
		manager = blueLockPub;
		this.leDevice = leDevice;
		this.deviceKey = deviceKey;
		operationType = 4;
		readIndex = 0;
		readTotal = 0;
	}
	
	/**
	 * Lets callers that open the lock by username and unit choose the operation type up front. Key
	 * paging still starts at index 0.
	 */
	public DeviceOperation(BlueLockManager blueLockPub, LEDevice device, String deviceKey, String username, String unitNumber, int operationType){
		manager = blueLockPub;
		leDevice = device;
		this.deviceKey = deviceKey;
		this.username = username;
		this.unitNumber = unitNumber;
		this.operationType = operationType;
		
		readIndex = 0;
		readTotal = 0;
	}
	
	public final void setCardNumber(int value) {
		cardNumber = value;
	}

	public final void setKeyIndex(int value) {
		keyIndex = value;
	}

	public final void setUsername(String value) {
		username = value;
	}

	public final void setKeyDate(Date time) {
		keyDate = time;
	}

	public final void setFlashKeys(List list) {
		flashKeys = list;
	}

	public final void setSyncClock(boolean value) {
		syncClock = value;
	}

	public final void setServerAddress(int[] serverAddress) {
		this.serverAddress = serverAddress;
	}

	public final void setSignCode(int value) {
		signCode = value;
	}

	public final void setUnitNumber(String value) {
		unitNumber = value;
	}

	public final void setClockTime(Date time) {
		clockTime = time;
	}

	public final void setFlashCardKeys(List list) {
		flashCardKeys = list;
	}

	public final void setKeyType(int value) {
		keyType = value;
	}

	public final void setKeyValue(String value) {
		keyValue = value;
	}

	public final void setKeyList(List list) {
		keyList = list;
	}

	public final void setKeyValidFrom(int validFrom) {
		keyValidFrom = validFrom;
	}

	public final void setDeviceKey(String deviceKey) {
		this.deviceKey = deviceKey;
	}

	public final void setNameList(List list) {
		nameList = list;
	}

	public final void setKeyValidTo(int validTo) {
		keyValidTo = validTo;
	}

	public final void setNewPassword(String password) {
		newPassword = password;
	}

	public final void setNumberList(List list) {
		numberList = list;
	}

	public final void setKeyFlags(int flags) {
		keyFlags = flags;
	}

	public final void setNewName(String name) {
		newName = name;
	}

	public final void setOperationType(int operationType) {
		this.operationType = operationType;
	}

	public final void setFlashDeleteCode(String value) {
		flashDeleteCode = value;
	}

	public final void setReadIndex(int index) {
		readIndex = index;
	}

	public final void setServerHost(String value) {
		serverHost = value;
	}

	public final void setConfValue(int value) {
		confValue = value;
	}

	public final void setIbeaconUuid(String value) {
		ibeaconUuid = value;
	}

	public final void setOpenMode(int value) {
		openMode = value;
	}

	public final void setRegistrationKey(String value) {
		registrationKey = value;
	}

	public final void setConfig1(int value) {
		config1 = value;
	}

	public final void setUserId(String userId) {
		this.userId = userId;
	}

	public final void setConfig2(int value) {
		config2 = value;
	}

	public final void setUserDisplayName(String value) {
		userDisplayName = value;
	}

	public final void setConfig3(int value) {
		config3 = value;
	}

	public final void setHeartBeatPeriod(int value) {
		heartBeatPeriod = value;
	}

	public final void setHeartBeatCount(int value) {
		heartBeatCount = value;
	}

	public final void setOpenOption(int value) {
		openOption = value;
	}

	public final void setFlashKeyType(int value) {
		flashKeyType = value;
	}

	public final void setServerPort(int value) {
		serverPort = value;
	}

	public final void setIbeaconMajor(int value) {
		ibeaconMajor = value;
	}

	public final void setIbeaconMinor(int value) {
		ibeaconMinor = value;
	}

	public final void setIbeaconPower(int value) {
		ibeaconPower = value;
	}

	public final void setIbeaconInterval(int value) {
		ibeaconInterval = value;
	}

	public final void setUserType(int value) {
		userType = value;
	}

	public final void setUserIndex(int value) {
		userIndex = value;
	}

	public final void setDeleteIndex(int index) {
		deleteIndex = index;
	}

	public final void setUserNumber(int value) {
		userNumber = value;
	}

	@Override
	public final void addPaswdAndCardKeyCallBack(int arg1) {
		// The result code is ignored; the link is dropped whatever the device answered. The null
		// check makes a second callback a no-op.
		if(leDevice != null){
			manager.disconnectDevice(leDevice);
			leDevice = null;
		}
	}
	
	@Override
	public final void confCommunityUnitCallBack(int arg1) {
		if(leDevice != null){
			manager.disconnectDevice(leDevice);
			leDevice = null;
		}
	}

	@Override
	public final void confDeviceIdAndUnitCallBack(int arg) {
		if(leDevice != null){
			manager.disconnectDevice(leDevice);
			leDevice = null;
		}
	}
	
	@Override
	public final void configServerCallBack(int arg) {
		if(leDevice != null){
			manager.disconnectDevice(leDevice);
			leDevice = null;
		}
	}

	@Override
	public final void configWifiCallBack(int arg) {
		if(leDevice != null){
			manager.disconnectDevice(leDevice);
			leDevice = null;
		}
	}

	@Override
	public final void configWifiHeartBeatCallBack(int arg) {
		if(leDevice != null){
			manager.disconnectDevice(leDevice);
			leDevice = null;
		}
	}

	@Override
	public final void delCommunityUnitCallBack(int arg) {
		if(leDevice != null){
			manager.disconnectDevice(leDevice);
			leDevice = null;
		}
	}

	@Override
	public final void delLockRecordCallBack(int arg0) {
		// Lets the base class handle the result first, then releases the connection.
		super.delLockRecordCallBack(arg0);
		if(leDevice != null){
			manager.disconnectDevice(leDevice);
			leDevice = null;
		}
	}

	@Override
	public final void deletePaswdAndCardKeyCallBack(int arg0) {
		if(leDevice != null){
			manager.disconnectDevice(leDevice);
			leDevice = null;
		}
	}

	@Override
	public final void disconnectDeviceCallBack(int arg0, int arg1) {
		// Runs when the link drops. It stamps the disconnect time, unregisters the manager's
		// result callback and sets connectState to 1. It also cancels any queued handler message
		// with what 25. leDevice is left as it is.
		manager.lastDisconnectTime = System.currentTimeMillis();
		manager.removeResultCallBack(manager.resultCallBack);
		manager.connectState = 1;
		manager.handler.removeMessages(25);
	}

	@Override
	public final void modifyDeviceNamCallBack(int arg) {
		if(leDevice != null){
			manager.disconnectDevice(leDevice);
			leDevice = null;
		}
	}
	
	@Override
	public final void modifyDevicePasswordCallBack(int arg) {
		if(leDevice != null){
			manager.disconnectDevice(leDevice);
			leDevice = null;
		}
	}

	@Override
	public final void openCloseDeviceCallBack(int arg, int arg1, String... arg2) {
		// device type 2 keeps the connection open after an open/close command
		if(leDevice != null && 2 != Integer.parseInt(leDevice.getTypeCode(), 16)) {
			manager.disconnectCurrentDevice();
			leDevice = null;
		}
	}

	@Override
	public final void readClockCallBack(int arg0,int arg1,int arg2,int arg3,int arg4,int arg5,int arg6) {
		if(leDevice != null){
			manager.disconnectDevice(leDevice);
			leDevice = null;
		}
	}

	@Override
	public final void readCommunityUnitCallBack(int arg0,  int arg1, int arg2,List arg3) {
		if(leDevice != null){
			manager.disconnectDevice(leDevice);
			leDevice = null;
		}
	}

	@Override
	public final void readDeviceConfigCallBack(int arg0, int arg1,  int arg2,int arg3, int arg4) {
		// Stores the reported settings only when the result is 0. On failure the fields keep their
		// earlier values, but the link is still dropped.
		if(0 == arg0) {
			openMode = arg2;
			config1 = arg3;
			config2 = arg4;
			confValue = arg1;
		}
		if(leDevice != null) {
			manager.disconnectDevice(leDevice);
			leDevice = null;
		}
	}
	
	@Override
	public final void readDeviceConfigCallBack(int res, int confValue, int OpenMode, int config1, int config2, int config3) {
			// Same as the five-argument form. The extra config3 argument is not stored, so the
			// config3 field keeps whatever the setter gave it.
			if(0 == res) {
				openMode = OpenMode;
				this.config1 = config1;
				this.config2 = config2;
				this.confValue = confValue;
			}
			if(leDevice != null) {
				manager.disconnectDevice(leDevice);
				leDevice = null;
			}
	}

	@Override
	public final void readDeviceInfoCallBack(int arg0, String arg1,int arg2) {
		// Without clock sync the device is disconnected directly. There is no null check and
		// leDevice is not cleared.
		if(!syncClock) {
			manager.disconnectDevice(leDevice);
		}else {
			BluetoothBoardService bleLockService = manager.boardService;
			// The frame is sent only while the board service reports STATE_CONNECTED. Otherwise
			// nothing is sent and the link is left open.
			if(null != bleLockService && BluetoothAdapter.STATE_CONNECTED == bleLockService.getConnectionState()) {
				Calendar cal = Calendar.getInstance();
				int year = cal.get(Calendar.YEAR);
				// Calendar.MONTH is zero-based, so March reads as 2 and is sent as 3. All fields
				// come from the phone's default time zone.
				int month = cal.get(Calendar.MONTH) + 1;
				int day = cal.get(Calendar.DAY_OF_MONTH);
				int hour = cal.get(Calendar.HOUR_OF_DAY);
				int min = cal.get(Calendar.MINUTE);
				int second = cal.get(Calendar.SECOND);
				// Combines the string from the info result, deviceKey and the six time fields into
				// one frame for the board service. The connection stays open after sending.
				String data = FrameCodec.buildFrame7D(arg1, deviceKey, year, month, day, hour, min, second);
				bleLockService.sendCommand(data);
			}
		}
	}

	@Override
	public final void readDeviceUnitCallBack(int arg0, String arg1, String arg2) {
		if(leDevice != null){
			manager.disconnectDevice(leDevice);
			leDevice = null;
		}
	}

	@Override
	public final void readGPRSAPNCallBack(int arg0, String arg1) {
		super.readGPRSAPNCallBack(arg0, arg1);
		if(leDevice != null){
			manager.disconnectDevice(leDevice);
			leDevice = null;
		}
	}

	@Override
	public final void readInputStatusCallBack(int arg0, int arg1) {
		if(leDevice != null){
			manager.disconnectDevice(leDevice);
			leDevice = null;
		}
	}

	@Override
	public final void readLockRecordCallBack(int arg0, int arg1,int arg2,List arg3) {
		super.readLockRecordCallBack(arg0, arg1, arg2, arg3);
		if(leDevice != null){
			manager.disconnectDevice(leDevice);
			leDevice = null;
		}
	}

	@Override
	public final void readPaswdAndCardKeyCallBack(int arg0, int arg1, int arg2, String arg3, int arg4) {
		// arg1 is the total key count, arg2 the index just read
		if(0 == arg1) {
			// Zero stored keys means there is nothing to page through, so the read ends at once.
			manager.disconnectDevice(leDevice);
		}else {
			readIndex = arg2;
			readTotal = arg1;
			// Example: with 3 keys, index 1 requests index 2, and index 3 meets the total and
			// disconnects.
			if(readIndex >= arg1) {
				manager.disconnectDevice(leDevice);
			}else{
				BluetoothBoardService bleLockService = manager.boardService;
				if(null != bleLockService && BluetoothAdapter.STATE_CONNECTED == bleLockService.getConnectionState()) {
					// The follow-up request authenticates with the device's stored password
					// instead of deviceKey, as the initial request in operation 6 does. If the
					// service is no longer connected, paging stops without a disconnect.
					manager.readPaswdAndCardKey(leDevice, leDevice.getDeviceId(), leDevice.getDevicePsw(), readIndex + 1);
				}
			}
		}
	}

	@Override
	public final void readVerInfoCallBack(int arg0, String arg1,String arg2, int arg3) {
		if(leDevice != null){
			manager.disconnectDevice(leDevice);
			leDevice = null;
		}
	}

	@Override
	public final void registeDeviceCallBack(int arg) {
		if(leDevice != null){
			manager.disconnectDevice(leDevice);
			leDevice = null;
		}
	}

	@Override
	public final void resetDeviceCallBack(int arg0) {
		if(leDevice != null){
			manager.disconnectDevice(leDevice);
			leDevice = null;
		}
	}

	@Override
	public final void servicefoundCallBack(int status, int code) {
		// Only status 0 with code 1 starts a command. Any other combination leaves the connection
		// idle.
		if((0 == status) && (1 == code)) {
			switch (operationType) {
			case 1:
				manager.openDevice(leDevice, leDevice.getDeviceId(), deviceKey);
				break;
			case 2:
				manager.openDeviceUserId(leDevice, leDevice.getDeviceId(), deviceKey, username, userId);
				break;
			case 3:
				manager.openDeviceExt(leDevice, username, unitNumber);
				break;
			case 4:
				manager.readDeviceInfo(leDevice, deviceKey);
				break;
			case 5:
				manager.addPaswdAndCardKey(leDevice, leDevice.getDeviceId(), deviceKey, keyType, username, keyValue, keyValidFrom, keyValidTo, keyFlags);
				break;
			case 6:
				// Starts at readIndex, which is 0 unless setReadIndex changed it. Later indexes
				// come from readPaswdAndCardKeyCallBack.
				manager.readPaswdAndCardKey(leDevice, leDevice.getDeviceId(), leDevice.getDevicePsw(), readIndex);
				break;
			case 7:
				manager.deletePaswdAndCardKey(leDevice, leDevice.getDeviceId(), deviceKey, keyIndex, username);
				break;
			case 8:
				manager.modifyDevicePassword(leDevice, leDevice.getDeviceId(), deviceKey, newPassword);
				break;
			case 9:
				manager.modifyDeviceName(leDevice, leDevice.getDeviceId(), deviceKey, newName);
				break;
			case 10:
				manager.openLockWithUserSign(leDevice, unitNumber, signCode);
				break;
			case 11:
				// A config3 of 0 or more selects the six-value extended call. A negative value
				// falls back to the five-value call without config3.
				if(config3 >= 0) {
					manager.setDeviceConfigExt(leDevice.getDeviceId(), deviceKey, confValue, openMode, config1, config2, config3);
				}else {
					manager.setDeviceConfig(leDevice, leDevice.getDeviceId(), deviceKey, confValue, openMode, config1, config2);
				}
				break;
			case 12:
				manager.closeDevice(leDevice, leDevice.getDeviceId(), deviceKey);
				break;
			case 14:
				manager.readVerInfo(leDevice);
				break;
			case 15:
				manager.configWifiHeartBeat(leDevice, leDevice.getDeviceId(), deviceKey, heartBeatPeriod, heartBeatCount);
				break;
			case 16:
				manager.openDevice(leDevice, leDevice.getDeviceId(), deviceKey, openOption);
				break;
			case 17:
				manager.flashAddKey(leDevice, leDevice.getDeviceId(), deviceKey, flashKeyType, flashKeys, flashCardKeys);
				break;
			case 19:
				manager.flashDeleteKey(leDevice, leDevice.getDeviceId(), deviceKey, flashKeyType, flashDeleteCode);
				break;
			case 20:
				manager.readIbeaconConfig(leDevice, leDevice.getDeviceId(), deviceKey);
				break;
			case 21:
				manager.setIbeaconConfig(leDevice, leDevice.getDeviceId(), deviceKey, ibeaconMajor, ibeaconMinor, ibeaconPower, ibeaconInterval);
				break;
			case 22:
				manager.setIbeaconUUID(leDevice, leDevice.getDeviceId(), deviceKey, ibeaconUuid);
				break;
			case 23:
				manager.readDeviceConfig(leDevice, leDevice.getDeviceId(), deviceKey);
				break;
			case 24:
				manager.readClock(leDevice, leDevice.getDeviceId(), deviceKey);
				break;
			case 25:
				// clockTime must be set first. Its fields are read in the default time zone, with
				// the month shifted from 0-based to 1-based.
				Calendar cal = Calendar.getInstance();
				cal.setTime(clockTime);
				manager.setClock(leDevice, leDevice.getDeviceId(), deviceKey, cal.get(Calendar.YEAR),cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH),cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE),cal.get(Calendar.SECOND));
				break;
			case 32:
				// The four address entries are passed as separate integers, together with the port
				// and host name.
				manager.configServer(leDevice, leDevice.getDeviceId(), deviceKey, serverPort, serverAddress[0], serverAddress[1], serverAddress[2], serverAddress[3], serverHost);
				break;
			case 33:
				manager.setDefaultDevice(leDevice, leDevice.getDeviceId(), deviceKey);
				break;
			case 34:
				manager.registeDevice(leDevice, leDevice.getDeviceId(), deviceKey, registrationKey);
				break;
			case 35:
				// Operations from 35 onward pass only the device id and key, not the LEDevice
				// itself.
				manager.sendUserConfig(leDevice.getDeviceId(), deviceKey, userType, userIndex, userDisplayName);
				break;
			case 36:
				manager.readUserInfo(leDevice.getDeviceId(), deviceKey);
				break;
			case 37:
				manager.addKeyWithDate(leDevice.getDeviceId(), deviceKey, keyType, username, keyValue, keyDate);
				break;
			case 38:
				manager.deleteKeyByIndex(leDevice.getDeviceId(), deviceKey, deleteIndex);
				break;
			case 39:
				manager.writeKeyList(leDevice.getDeviceId(), deviceKey, keyList);
				break;
			case 40:
				manager.setUserCard(leDevice.getDeviceId(), deviceKey, userNumber, cardNumber);
				break;
			case 41:
				manager.deleteUserByNumber(leDevice.getDeviceId(), deviceKey, (Integer)numberList.get(0));
				break;
			case 42:
				manager.deleteUser(leDevice.getDeviceId(), deviceKey, userNumber);
				break;
			case 43:
				manager.readKeyInfo(leDevice.getDeviceId(), deviceKey);
				break;
			case 44:
				manager.addUserName(leDevice.getDeviceId(), deviceKey, (String)nameList.get(0));
				break;
			// Types with no case, such as 13, 18 and 26 to 31, send nothing.
			default:
				break;
			}
		}
	}

	@Override
	public final void setClockCallBack(int arg) {
		if(leDevice != null){
			manager.disconnectDevice(leDevice);
			leDevice = null;
		}
	}

	@Override
	public final void setDefaultDeviceCallBack(int arg) {
		if(leDevice != null){
			manager.disconnectDevice(leDevice);
			leDevice = null;
		}
	}

	@Override
	public final void setDeviceConfigCallBack(int arg) {
		if(leDevice != null){
			manager.disconnectDevice(leDevice);
			leDevice = null;
		}
	}

	@Override
	public final void setGPRSAPNCallBack(int arg0) {
		super.setGPRSAPNCallBack(arg0);
		if(leDevice != null){
			manager.disconnectDevice(leDevice);
			leDevice = null;
		}
	}

	@Override
	public final void setLeDevice(LEDevice leDevice) {
		this.leDevice = leDevice;
	}
}
