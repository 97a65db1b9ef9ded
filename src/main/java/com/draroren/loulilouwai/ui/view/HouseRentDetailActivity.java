/*
 * Hosts a HouseRentDetailFragment and passes itself, so the fragment can read the listing id from
 * this activity's intent.
 */
package com.draroren.loulilouwai.ui.view;

import android.os.Bundle;

public class HouseRentDetailActivity extends BaseActivity{
	private HouseRentDetailFragment rentFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		rentFragment = new HouseRentDetailFragment(this);
		switchContent(rentFragment);
	}
	
	
}
