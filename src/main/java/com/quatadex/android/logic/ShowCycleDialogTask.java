/*
 * Main-thread task that shows the test-cycle selection dialog for the loaded cycles.
 */
package com.quatadex.android.logic;

import com.quatadex.android.dialog.TestCycleDialog;
import com.quatadex.android.session.TestCycle;

import java.util.List;

class ShowCycleDialogTask implements Runnable {
	final List<TestCycle> cycles;
	final AppClient client;

	ShowCycleDialogTask(AppClient client, List<TestCycle> cycles) {
		super();
		this.client = client;
		this.cycles = cycles;
	}

	public void run() {
		// The dialog is built with the application context rather than the client's context, and
		// shows the full list posted by AppClient.
		TestCycleDialog boom = new TestCycleDialog(client.getContext()
				.getApplicationContext(), cycles);
		boom.show();
	}
}
