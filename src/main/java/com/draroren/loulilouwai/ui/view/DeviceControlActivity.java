/*
 * Hosts a DeviceControlFragment, runs its clearChange before closing, and passes every activity
 * result on to it.
 */
package com.draroren.loulilouwai.ui.view;

import android.content.Intent;
import android.os.Bundle;

public class DeviceControlActivity extends BaseActivity {

	private DeviceControlFragment controlFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		controlFragment = new DeviceControlFragment(this);
		switchContent(controlFragment);
	}

	@Override
	public void finish() {
		controlFragment.clearChange();
		super.finish();
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwarding lets the fragment see request code 123 and close this activity after a delete
		// or update.
		controlFragment.onActivityResult(requestCode, resultCode, data);
	}
}
