/*
 * Starts the scan for the current step of its RepeatingScanCallback when a delayed message
 * arrives; that scan's timeout then drives the next step through onStatus.
 */
package com.dh.bluelock.imp;

import android.os.Build;
import android.os.Handler;
import android.os.Message;

final class StepHandler extends Handler {
	StepHandler(RepeatingScanCallback owner) {
		super();
		this.owner = owner;
	}

	final RepeatingScanCallback owner;

	public final void handleMessage(Message msg) {
		switch (this.owner.step) {
		case 1:
			// From Android N on, step 1 becomes one 4000 ms scan in step 3, where results connect
			// as they arrive and the timeout ends the search.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				this.owner.step = 3;
				this.owner.pubCallback.startScan(4000);
			} else {
				this.owner.pubCallback.startScan(1000);
			}
			break;
		case 2:
			this.owner.pubCallback.startScan(1000);
			break;
		case 3:

			this.owner.pubCallback.startScan(2000);
			break;
		default:
			break;

		}

	}
}
