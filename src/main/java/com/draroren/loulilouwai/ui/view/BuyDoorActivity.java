/*
 * Creates a BuyDoorFragment with this activity and shows it through switchContent.
 */
package com.draroren.loulilouwai.ui.view;

import android.os.Bundle;

public class BuyDoorActivity extends BaseActivity {
	
	private BuyDoorFragment buyDoorFragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		buyDoorFragment = new BuyDoorFragment(this);
		switchContent(buyDoorFragment);
	}

}
