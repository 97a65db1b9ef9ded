/*
 * Countdown timer that acts on the first tick on which the connector is connected. It marks the
 * connector busy, then calls requestAuth when built for reconnection, or otherwise setDeviceName
 * with the connector's authKey.
 */
package com.lanvatec.psharelib;

import android.os.CountDownTimer;

class PollTimer extends CountDownTimer {
	final BleConnector connector;
	private final boolean reconnect;
	/**
	 * Limits the action to once per timer. If no tick sees a connection before expiry, nothing is
	 * sent, because onFinish is empty.
	 */
	boolean fired = false;
	
	PollTimer(BleConnector conn, long millisInFuture, long countDownInterval, boolean reconnect) {
		super(millisInFuture, countDownInterval);
		this.connector = conn;
		this.reconnect = reconnect;
	}
	
	@Override
	public void onFinish() {}
	
	@Override
	public void onTick(long millisUntilFinished) {
		if (connector.connected) {
			if (!fired) {
				connector.busy = true;
				fired = true;
				if (reconnect) connector.requestAuth();
				else connector.setDeviceName(connector.authKey);
			}
		}
	}
}
