/*
 * Finds the strongest-signal scanned device that matches a known device and connects to it. Scan
 * results arrive through onDeviceFound into a candidate list kept sorted by RSSI, strongest first;
 * at each scan timeout onStatus keeps that list as the finished round and starts a fresh one,
 * rescanning for 6500 ms while state is 1. selectNearest picks from the finished round, onNotice
 * connects to the pick, and onFlag clears the pick and restarts scanning.
 */
package com.dh.bluelock.imp;

import android.content.Context;

import com.dh.bluelock.object.LEDevice;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class NearestDeviceCallback extends BlueLockPubCallBackBase {

	private final String tag = NearestDeviceCallback.class.getName();

	/**
	 * List collecting the current scan round; swapped with spare at every scan timeout.
	 */
	private List<LEDevice> candidates;
	/**
	 * Results of the last finished round; the list object is reused as the next candidates list
	 * after clearing.
	 */
	private List<LEDevice> spare;

	public NearestDeviceCallback(Context context,
			List<LEDevice> deviceList, boolean nearestOnly) {
		super(context);
		this.deviceList = deviceList;
		this.nearestOnly = nearestOnly;
		// 1 means the scan is restarted automatically after every round.
		this.state = 1;
		this.candidates = new ArrayList<LEDevice>();
		this.spare = new ArrayList<LEDevice>();
	}

	public final void reset() {
		this.state = 1;
		this.pubCallback.startScan(6500);
		this.lockDevice = null;
	}

	/**
	 * Swaps the lists: after a round that found A and B, spare holds [A, B] and candidates is the
	 * old spare, now empty.
	 */
	public void onStatus(int scanCount) {
		try {

			List<LEDevice> tmp;

			// keep the finished round's results and start collecting into the cleared other list
			tmp = this.spare;
			this.spare = this.candidates;
			tmp.clear();
			this.candidates = tmp;
			// onResult with errorCode 1 or 2 sets state 2, which ends this rescan loop.
			if (1 == this.state) {
				this.pubCallback.startScan(6500);
			}
		} catch (Exception e) {

		}

	}

	public void onResult(int scanCount, int errorCode) {
		super.onResult(scanCount, errorCode);

		switch (scanCount) {
		case 0:

			if (errorCode == 0) {
				this.state = 1;
			} else if (2 == errorCode || 1 == errorCode) {
				this.state = 2;
			}
			break;
		}
	}

	public void onBatch(int alarmType, int lockStatus, int resultCode,
			List<LEDevice> devices) {

	}

	/**
	 * Connects to the device chosen by selectNearest; does nothing before a choice is made.
	 */
	public void onNotice(int resultCode, int arg1, String... alarmType) {
		if (this.lockDevice != null) {
			if (null != this.lockDevice) {
				this.pubCallback.connect(this.lockDevice);
			}
		}
	}

	public void onTextPair(int result, String errorCode, String faultDesc) {

	}


	public void onDeviceFound(LEDevice resultDevice, int errorCode, int rssi) {
		try {
			// Results are ignored once a device is chosen or when the scan reports an error.
			if (null == this.lockDevice && 0 == errorCode) {
				for (int i = 0; i < this.candidates.size(); i++) {
					if ((this.candidates.get(i)).getDeviceAddr().equals(
							resultDevice.getDeviceAddr())) {
						this.candidates.remove(i);
					}
				}
				// The newest reading for an address replaces the older one, then the list is
				// re-sorted strongest first.
				this.candidates.add(resultDevice);
				Collections.sort(this.candidates, this.comparator);
			}
		} catch (Exception ex) {

		}
	}

	Comparator comparator = new RssiComparator(this);

	public final void release() {
		this.pubCallback.stopScan();
		this.lockDevice = null;

	}

	/**
	 * Only acts when a device had been chosen: forgets it, drops the current round and scans again
	 * for 6500 ms.
	 */
	public void onFlag(int type, int errorCode) {
		if (this.lockDevice != null) {
			this.state = 1;
			this.lockDevice = null;
			this.candidates.clear();
			this.pubCallback.startScan(6500);
		}
	}

	/**
	 * Uses the finished round, or the current round if none has finished. Both are sorted
	 * strongest first, so the first entry matching a known device is the strongest match. Example:
	 * a known entry with RSSI -70 accepts a scan at -65 but, with nearestOnly set, skips one at
	 * -80 and tries the next. Copies the known password and key onto the scanned device and
	 * records it as lockDevice. Returns null when nothing matches.
	 */
	public final LEDevice selectNearest() {
		try {
			List<LEDevice> scanSet = this.spare;
			if (scanSet.isEmpty()) {
				scanSet = this.candidates;
			}
			Iterator<LEDevice> it = scanSet.iterator();
			Iterator<LEDevice> pit = null;
			while (it.hasNext()) {
				LEDevice remote = it.next();
				pit = this.deviceList.iterator();
				while (pit.hasNext()) {
					LEDevice local = pit.next();
					if ((local.getDeviceId().equals(remote.getDeviceId()) || local
							.getDeviceAddr().equals(remote.getDeviceAddr()))
							&& (!nearestOnly || remote.getRssi() >= local
									.getRssi())) {
						remote.setDevicePsw(local.getDevicePsw());
						remote.setDeviceKey(local.getDeviceKey());
						this.lockDevice = remote;
						return this.lockDevice;
					}
				}

			}
		} catch (Exception e) {
		}
		return null;

	}

	public void onConnected(int b) {

	}
	
	public void onDisconnected(int b) {

	}
	
	public void onAuthFailed(int b) {
	}
	
	
	public void onUnlocked(int r) {
	}
	
	
	public void onLocked(int r) {
	}
	
	public void onTimeoutEvent(int b) {
	}
	public void onError(int b) {
	}

}
