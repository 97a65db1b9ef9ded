package com.dh.bluelock.scan;

/**
 * Ends a legacy scan when its time is up and reports the end through the timeout handler.
 */
final class LegacyScanTimeout implements Runnable {
	final LegacyScanner owner;

	LegacyScanTimeout(LegacyScanner owner) {
		this.owner = owner;
	}

	public final void run() {
		if (owner.scanning) {
			owner.stop();
			owner.timeoutHandler.sendEmptyMessage(0);
		}
	}
}
