/*
 * Opens UpdateRentDetailFragment, built with this activity, as the screen content through
 * BaseActivity's switchContent.
 */
package com.draroren.loulilouwai.ui.view;

import android.os.Bundle;

public class UpdateRentDetailActivity extends BaseActivity {
	private UpdateRentDetailFragment rentDetailFragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		rentDetailFragment = new UpdateRentDetailFragment(this);
		switchContent(rentDetailFragment);
	}
}
