/*
 * Hosts WaitingCallFragment, built with this activity as its context and handed to the base
 * class's switchContent.
 */
package com.draroren.loulilouwai.ui.view;

import android.os.Bundle;

public class WaitingCallActivity extends BaseActivity {

	private WaitingCallFragment callFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.callFragment = new WaitingCallFragment(this);
		switchContent(callFragment);
	}
}
