/*
 * Searches for a known device in up to three timed scan rounds and connects to the first match.
 * startScan sets step 1 and StepHandler starts each scan after a short delay; at each scan timeout
 * onStatus tries to connect or moves to the next step, and after step 3 the search ends with
 * finishScan. In steps 2 and 3 every scan result triggers a connect attempt at once, and a
 * successful match sets step 4 so later timeouts and handler messages do nothing.
 */
package com.dh.bluelock.imp;

import android.content.Context;
import android.os.Handler;

import com.dh.bluelock.object.LEDevice;
import com.dh.bluelock.util.FrameCodec;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

// Scans in steps and connects to the first known device that is found.
public class RepeatingScanCallback extends BlueLockPubCallBackBase {
	private final String tag = RepeatingScanCallback.class.getName();

	/**
	 * Keeps foundDevices sorted strongest RSSI first.
	 */
	Comparator comparator = new RssiDescComparator(this);
	public final int firstDelay = 1;
	/**
	 * Delay in milliseconds before StepHandler starts the next scan.
	 */
	public final int retryDelay = 10;
	/**
	 * 0 idle, 1 to 3 scan rounds, 4 connecting; StepHandler reads it and can change it.
	 */
	int step = 0;
	private Handler stepHandler;

	private List<LEDevice> foundDevices;

	/**
	 * Passed to connect as the third argument when the chosen device has no key.
	 */
	private int scanBudget;

	public RepeatingScanCallback(Context context,
			List<LEDevice> deviceList, boolean nearestOnly) {
		super(context);

		this.deviceList = deviceList;
		this.nearestOnly = nearestOnly;
		this.scanBudget = 0;
		this.foundDevices = new ArrayList<LEDevice>();
		this.stepHandler = new StepHandler(this);

	}

	/**
	 * foundDevices is sorted strongest first, so the first entry matching a known device by id or
	 * address wins. With nearestOnly, a found device weaker than the known entry's RSSI is
	 * skipped. The match gets the known password and key and becomes lockDevice; null is returned
	 * when nothing matches.
	 */
	private LEDevice findMatch() {
		LEDevice result = null;

		try {
			int devicesFound, devicesKnown;
			devicesFound = this.foundDevices.size();
			devicesKnown = this.deviceList.size();

			for (int i = 0; i < devicesFound; i++) {
				for (int e = 0; e < devicesKnown; e++) {
					if (!this.deviceList.get(e).getDeviceId()
							.equals(this.foundDevices.get(i).getDeviceId())
							&& !this.deviceList.get(e).getDeviceAddr()
									.equals(this.foundDevices.get(i).getDeviceAddr())) {
						continue;
					}
					if (this.nearestOnly
							&& this.foundDevices.get(i).getRssi() < this.deviceList
									.get(e).getRssi()) {
						continue;
					}
					this.foundDevices.get(i).setDevicePsw(
							this.deviceList.get(e).getDevicePsw());
					this.foundDevices.get(i).setDeviceKey(
							this.deviceList.get(e).getDeviceKey());
					this.lockDevice = this.foundDevices.get(i);
					result = this.lockDevice;
					return result;

				}
			}
		} catch (Exception ex) {

		}
		return result;
	}

	private int connectSelected() {
		this.lockDevice = findMatch();
		// -34 tells onStatus that no known device was found.
		int result = -34;
		if (null != this.lockDevice) {
			result = 0;
			// Step 4 makes later onStatus calls and handler messages do nothing more than clear
			// the list.
			this.step = 4;
			this.pubCallback.stopScan();
			this.foundDevices.clear();
			// With a non-empty key only the password is passed; otherwise scanBudget is passed
			// too.
			if (this.lockDevice.getDeviceKey() != null
					&& !this.lockDevice.getDeviceKey().isEmpty()) {
				FrameCodec.logDebug("getScannedLockAndConn");
				this.pubCallback.connect(
						this.lockDevice,
						this.lockDevice.getDevicePsw());

			} else {
				this.pubCallback.connect(this.lockDevice,
						this.lockDevice.getDevicePsw(), this.scanBudget);
			}
		}

		return result;
	}

	public final void release() {
		this.pubCallback.stopScan();
		this.lockDevice = null;

	}

	/**
	 * Step 1 tries a connect and on failure moves to step 2 with a new scan; step 2 moves to step
	 * 3 with another scan; step 3 gives up.
	 */
	public void onStatus(int scanCount) {
		FrameCodec.logDebug("scanStep: " + this.step);
		switch (this.step) {
		case 1:
			int rs = connectSelected();
			if (-34 == rs) {
				this.step = 2;
				this.foundDevices.clear();
				this.stepHandler.sendEmptyMessageDelayed(1, retryDelay);
			}
			break;
		case 2:
			this.step = 3;
			this.foundDevices.clear();
			this.stepHandler.sendEmptyMessageDelayed(1, retryDelay);
			break;
		case 3:
			this.step = 0;
			// The varargs onNotice is empty in this class, so this only has an effect when
			// overridden.
			onNotice(-9, 0, new String[0]);
			this.foundDevices.clear();
			this.pubCallback.finishScan();
			break;
		default:
			this.foundDevices.clear();
			break;
		}
	}

	@Override
	public void onBatch(int alarmType, int lockStatus, int resultCode,
			List<LEDevice> devices) {

	}

	public void onNotice(int resultCode, int arg1, String... alarmType) {

	}

	public void onTextPair(int result, String catId, String ddid) {

	}

	public void onDeviceFound(LEDevice resultDevice, int errorCode, int rssi) {
		if (null == this.lockDevice) {
			FrameCodec.logDebug("scan dev: " + resultDevice.getDeviceName());
			if (0 == errorCode) {
				try {
					// Earlier entries with the same address take the new RSSI before the new
					// result is added and the list re-sorted.
					for (int l = 0; l < this.foundDevices.size(); l++) {
						if (this.foundDevices.get(l).getDeviceAddr()
								.equals(resultDevice.getDeviceAddr())) {
							this.foundDevices.get(l).setRssi(
									resultDevice.getRssi());
						}
					}
					this.foundDevices.add(resultDevice);
					Collections.sort(this.foundDevices, this.comparator);
				} catch (Exception ex) {

				}
			}
			// In the later rounds a match connects immediately instead of waiting for the scan
			// timeout.
			if (2 == this.step || 3 == this.step) {
				connectSelected();
			}
		}
	}

	/**
	 * Forgets the chosen device and its results but, unlike NearestDeviceCallback, starts no new
	 * scan.
	 */
	public void onFlag(int type, int errorCode) {
		if (this.lockDevice != null) {
			this.lockDevice = null;
			this.foundDevices.clear();
		}
	}


	@Override
	public void onConnected(int b) {

	}

	@Override
	public void onDisconnected(int b) {

	}

	@Override
	public void onAuthFailed(int b) {

	}

	@Override
	public void onUnlocked(int r) {

	}

	@Override
	public void onLocked(int r) {

	}

	@Override
	public void onTimeoutEvent(int b) {

	}

	@Override
	public void onError(int b) {

	}

	/**
	 * Starts step 1. StepHandler starts the scan after retryDelay ms. scanBudget is kept as the
	 * budget for connects without a key.
	 */
	public final void startScan(int scanBudget) {
		this.step = 1;

		this.stepHandler.sendEmptyMessageDelayed(1, retryDelay);

		// Cleared so onDeviceFound accepts results again for this search.
		this.lockDevice = null;
		this.scanBudget = scanBudget;
	}

}
