/*
 * Hosts an UpdateTelFragment, built with this activity as its host, and shows it through
 * switchContent on creation.
 */
package com.draroren.loulilouwai.ui.view;

import android.os.Bundle;

public class UpdateTelActivity extends BaseActivity {

	private UpdateTelFragment telFragment;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		telFragment = new UpdateTelFragment(this);
		switchContent(telFragment);
	}

}
