/*
 * Shows a DonationResultFragment built with this activity as host, which reads the transfer
 * outcome from this activity's intent.
 */
package com.draroren.loulilouwai.ui.view;

import android.os.Bundle;

public class DonationResultActivity extends BaseActivity {

	private DonationResultFragment resultFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		resultFragment = new DonationResultFragment(this);
		switchContent(resultFragment);
	}

}
