/*
 * Gives BlueLockApi an abstract base where none of the shown methods does any device work. Void
 * interface methods have empty bodies, and methods that return a value give null for objects or 0
 * for ints. Each oneKey method only calls the abstract preOneKey hook. A subclass therefore
 * implements preOneKey and overrides the operations it needs. Overriding a direct operation such
 * as openDevice does not change its oneKey counterpart, because none of these bases forwards to
 * another method.
 */
package com.dh.bluelock.pub;

import android.content.Context;

import com.dh.bluelock.callback.ResultCallBack;
import com.dh.bluelock.imp.BlueLockApi;
import com.dh.bluelock.object.LEDevice;

import java.util.Date;
import java.util.List;

/**
 * Declared abstract at least because preOneKey has no body here, so a concrete subclass must
 * supply it.
 */
public abstract class BlueLockApiStub implements BlueLockApi {

	@Override
	public LEDevice getOperateLEDevice() {
		// Returns null until overridden, so callers have to allow for no current device.
		return null;
	}
	

	@Override
	public int bleInit(Context context) {
		// Ignores the Context and returns 0, so no Bluetooth setup happens in this base.
		return 0;
	}

	@Override
	public void disconnectDevice(LEDevice device) {

	}

	@Override
	public void connectDevice(LEDevice device) {

	}

	@Override
	public void scanDevice(int timeout) {

	}

	@Override
	public void stopScanDevice() {

	}

	@Override
	public void setLockMode(int mode, List<String> cardIds, boolean isClear) {

	}

	/**
	 * Called at the start of every one-key operation.
	 */
	@Override
	public abstract void preOneKey();

	@Override
	public void resetDevice(LEDevice device, String oldPassword, String newPassword) {

	}

	@Override
	public void registeDevice(LEDevice device, String devSerial, String devPassword, String devName) {
	}

	public void oneKeyRegisteDevice(LEDevice device, String devSerial, String devPassword, String devName) {
		// Calls only the hook and does not forward to registeDevice, so a subclass that overrides
		// registeDevice must also override this method to use it.
		preOneKey();
	}

	@Override
	public void modifyDevicePassword(LEDevice device, String devSerial, String oldPassword, String newPassword) {
	}

	public void oneKeyChangeDevPsw(LEDevice device, String devSerial, String oldPassword, String newPassword) {
		preOneKey();
	}

	@Override
	public void modifyDeviceName(LEDevice device, String devSerial, String password, String newName) {

	}

	public void oneKeyChangeDevName(LEDevice device, String devSerial, String password, String newName) {
		preOneKey();
	}


	@Override
	public void readDeviceConfig(LEDevice device, String devSerial, String password) {

	}

	public void oneKeyReadDeviceConfig(LEDevice device, String devSerial, String password) {
		preOneKey();
	}

	/**
	 * Does not call setDefaultDevice; like every oneKey method, its body is just the hook.
	 */
	public void oneKeySetDefaultDevice(LEDevice device, String devSerial, String password) {
		preOneKey();
	}

	@Override
	public void configWifiHeartBeat(LEDevice device, String devSerial, String password, int beatFrequency,int beatInterval) {

	}

	public void oneKeyReadOpenRecord(LEDevice device, String devSerial, String password, int index) {
		preOneKey();
	}

	public void oneKeyDelOpenRecord(LEDevice device, String serial, String password, int index) {
		preOneKey();
	}

	public void oneKeyReadPaswdAndCardKey(LEDevice device, String devSerial, String password, int index) {
		preOneKey();
	}

	/**
	 * This overload carries permission and timing as ints: permission, checktime and lastTime.
	 */
	public void oneKeyAddPaswdAndCardKey(LEDevice device, String devSerial, String password, int index, String key,
			String paswdId, int permission, int checktime, int lastTime) {
		preOneKey();
	}

	/**
	 * This overload carries the key's end of validity as a Date instead of permission and timing
	 * ints; its body is the same hook call.
	 */
	public void oneKeyAddPaswdAndCardKey(LEDevice device, String devSerial, String password, int index, String key,
										 String paswdId, Date validEnd) {
		preOneKey();
	}

	public void oneKeyDeletePaswdAndCardKey(LEDevice device, String devSerial, String password, int index, String key) {
		preOneKey();		
	}

	/**
	 * This generator, the two below it and generateVisitPassword all return null here, so a caller
	 * must check for null before using a code.
	 */
	@Override
	public String generateVisitCodeWithDate(String devSerial,
			String password, int mode, int keylen, Date startDate, Date endDate, Date randomSeed) {
		return null;
	}

	@Override
	public String generateVisitCodeWithDate(String devSerial,
			String password, Date randomSeed, int keylen, boolean containSpecail) {
		return null;
	}

	@Override
	public String generateVisitCodeWithIds(String devSerial,
			String password, Date date, int keylen, int id1, int id2, int id3) {
		return null;
	}

	@Override
	public String generateVisitPassword(String devSerial, String password, int type) {
		return null;
	}

	@Override
	public int getDeviceStatus(LEDevice device) {
		// Reports 0 for any device, including null, because the argument is never read.
		return 0;
	}

	@Override
	public void openDevice(LEDevice device, String devSerial, String password) {

	}

	@Override
	public void openDevice(LEDevice device, String devSerial, String password, int timeout) {

	}

	@Override
	public void setDeviceConfig(LEDevice device, String devSerial, String password, int openTime, int soundLevel,
			int soundOption, int voiceType) {

	}

	/**
	 * Takes the IPv4 address as four separate ints plus port and domain, all ignored here.
	 */
	@Override
	public void configServer(LEDevice device, String devSerial, String password, int ip1, int ip2, int ip3, int ip4, int port,String domain) {

	}

	@Override
	public void configWifiSSID(LEDevice device, String devSerial, String password, String ssid) {

	}

	@Override
	public void configWifiPassword(LEDevice device, String devSerial, String password, String wifiPassword) {

	}

	/**
	 * Takes the same arguments as configServer but does not pass them to it.
	 */
	public void oneKeyConfigServer(LEDevice device, String serial, String password, int ip1, int ip2, int ip3, int ip4,
			int port,String domain) {
		preOneKey();
	}

	public void oneKeyDisconnectDevice(LEDevice device) {
		preOneKey();
	}
	@Override
	public void readInputStatus(LEDevice device, String devSerial, String password) {

	}
	@Override
	public void readVerInfo(LEDevice device) {

	}
	@Override
	public void readDeviceInfo(LEDevice device, String serial) {

	}
	/**
	 * Takes the time as separate int fields, while oneKeySetClock takes a Date; neither converts
	 * to the other.
	 */
	@Override
	public void setClock(LEDevice device, String devSerial, String password, int year,int month,int day,int hour,int min,int sec) {

	}

	public void oneKeySetClock(LEDevice device, String devSerial, String password, Date date) {
		preOneKey();
	}



	public void oneKeyReadClock(LEDevice device, String devSerial, String password) {
		preOneKey();
	}



	public void oneKeyReadVerInfo(LEDevice device) {
		preOneKey();
	}
	@Override
	public void setDefaultDevice(LEDevice device, String devSerial, String password) {

	}

	@Override
	public void readClock(LEDevice device, String devSerial, String password) {

	}

	public void oneKeySetIbeaconConfig(LEDevice device, String devSerial, String password, int major, int minor,
			int rssi, int enable) {
		preOneKey();
	}

	public void oneKeyReadIbeaconConfig(LEDevice device, String devSerial, String password) {
		preOneKey();
	}

	public void oneKeySetIbeaconUUID(LEDevice device, String devSerial, String password, String uuid) {
		preOneKey();
	}

	/**
	 * None of the three callback methods stores anything, so a registered ResultCallBack is never
	 * called by this base.
	 */
	@Override
	public void setResultCallBack(ResultCallBack callback) {

	}

	@Override
	public void addResultCallBack(ResultCallBack callback) {

	}

	@Override
	public void removeResultCallBack(ResultCallBack callback) {

	}

	@Override
	public String getBleSerial() {
		// Returns null; callers that need a serial must allow for its absence.
		return null;
	}

	@Override
	public void readPaswdAndCardKey(LEDevice device, String devSerial, String password, int devicetype) {

	}

	@Override
	public void addPaswdAndCardKey(LEDevice device, String devSerial, String password, int devicetype, String key,
			String paswdId, int permission, int checktime, int lastTime) {

	}

	@Override
	public void deletePaswdAndCardKey(LEDevice device, String devSerial, String password, int devicetype, String key) {

	}

	@Override
	public void flashAddKey(LEDevice device, String serial, String password, int starttime, List<String> cardKeys,
			List<String> passwds) {

	}

	@Override
	public void openLockWithUserSign(LEDevice device, String serial, int userId) {
		
	}

	@Override
	public void openDeviceExt(LEDevice device, String serial, String password) {
		
	}

	@Override
	public void openDeviceUserId(LEDevice device, String serial, String password, String userId, String passwd) {
		
	}

	public void oneKeyOpenDeviceUserId(LEDevice device, String serial, String password, String userId,
			String extra) {
		preOneKey();
	}

	@Override
	public void flashDeleteKey(LEDevice device, String serial, String password, int deviceType, String key) {
		
	}

	public void oneKeyFlashAddKey(LEDevice device, String serial, String password, int starttime, List<String> cardKeys,
			List<String> passwds) {
		preOneKey();
	}

	public void oneKeyFlashDeleteKey(LEDevice device, String serial, String password, int deviceType, String key) {
		preOneKey();
	}

	public void oneKeyopenLockWithUserSign(LEDevice device, String serial, int userId) {
		preOneKey();
	}

	public void oneKeyReadGPRSAPN(LEDevice device, String serial, String password) {
		preOneKey();
	}

	public void oneKeySetGPRSAPN(LEDevice device, String serial, String password, String apn) {
		preOneKey();
	}

	/**
	 * One of two oneKeyConfigDevice overloads; this one matches the parameters of setDeviceConfig.
	 */
	public void oneKeyConfigDevice(LEDevice device, String serial, String password, int openTime, int soundLevel,
			int soundOption, int voiceType) {
		preOneKey();
	}

	public void oneKeyOpenDeviceEx(LEDevice device, String serial, String password, String userId) {
		preOneKey();
	}

	public void oneKeyReadDeviceInfo(LEDevice device, String serial, boolean getSerial) {
		preOneKey();
	}

	public void oneKeyCloseDevice(LEDevice device, String serial, String password) {
		preOneKey();
	}

	@Override
	public void closeDevice(LEDevice device, String devSerial, String password) {

	}

	@Override
	public void closeDeviceUserId(LEDevice device, String serial, String password, String userId) {

	}

	public void oneKeyOpenDevice(LEDevice device, String serial, String password) {
		preOneKey();
	}

	/**
	 * The second overload takes an index, open and warn durations and volume settings; it also
	 * only runs the hook.
	 */
	public void oneKeyConfigDevice(LEDevice device, String serial, String password, int index, int openDuration,
			int warnDuration, int volumeSoundLevel, int volumeSoundEnable) {
		preOneKey();
	}

	/**
	 * Overload with a timeout, matching the two openDevice overloads; both oneKeyOpenDevice forms
	 * behave the same here.
	 */
	public void oneKeyOpenDevice(LEDevice device, String serial, String password, int timeout) {
		preOneKey();
	}

	/**
	 * The list is a raw List, so its element type is not checked at compile time; it is never
	 * read.
	 */
	public void oneKeyConfCommunityUnit(LEDevice device, String serial, String password,
			List cmtyDevList) {
		preOneKey();
	}

	public void oneKeyReadCommunityUnit(LEDevice device, String serial, String password, int index) {
		preOneKey();
	}

	public void oneKeyDelCommunityUnit(LEDevice device, String serial, String password, int index, int delCnt) {
		preOneKey();
	}

	@Override
	protected Object clone() throws CloneNotSupportedException {
		// Object.clone throws CloneNotSupportedException unless the runtime class implements
		// Cloneable.
		return super.clone();
	}

	@Override
	public boolean equals(Object obj) {
		// Keeps identity equality from Object, and hashCode below stays consistent with it.
		return super.equals(obj);
	}

	@Override
	protected void finalize() throws Throwable {
		// Delegates to Object and adds no cleanup.
		super.finalize();
	}

	@Override
	public int hashCode() {
		return super.hashCode();
	}

	@Override
	public String toString() {
		// Keeps Object's class-name-and-hash form.
		return super.toString();
	}

	public void oneKeyReadDeviceUnit(LEDevice device, String serial, String password) {
		preOneKey();
	}

	public void oneKeyConfDeviceIdAndUnit(LEDevice device, String serial, String password, int deviceId, int areaId,
			String mac) {
		preOneKey();
	}

	public void oneKeyServiceConfigDevice(LEDevice device, String serial, String password, int lockmode, int power) {
		// Takes lockmode and power, which are ignored like every other argument here.
		preOneKey();
	}

}
