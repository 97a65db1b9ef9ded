/*
 * Hosts the house rent/sale publishing screen by creating a ReleasedHousingRentalFragment tied to
 * this activity and passing it to switchContent.
 */
package com.draroren.loulilouwai.ui.view;

import android.os.Bundle;

public class ReleasedHousingRentalActivity extends BaseActivity  {

	private ReleasedHousingRentalFragment rentFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		rentFragment = new ReleasedHousingRentalFragment(ReleasedHousingRentalActivity.this);
		switchContent(rentFragment);
	}
}
