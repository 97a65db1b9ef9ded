package com.dh.bluelock.scan;

/**
 * Ends a Lollipop scan when its time is up and reports the end through the timeout handler.
 */
final class LollipopScanTimeout implements Runnable {
	final LollipopScanner owner;

	LollipopScanTimeout(LollipopScanner owner) {
		this.owner = owner;
	}

	public final void run() {
		if (owner.scanning) {
			owner.stop();
			owner.timeoutHandler.sendEmptyMessage(0);
		}
	}
}
