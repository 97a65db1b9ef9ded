/*
 * Shows a DonationFragment, built with this activity as its host, as the screen's content.
 */
package com.draroren.loulilouwai.ui.view;

import android.os.Bundle;

public class DonationActivity extends BaseActivity {

	private DonationFragment donationFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		donationFragment = new DonationFragment(this);
		switchContent(donationFragment);
	}

}
