/*
 * Creates a SwitchCellAddHouseFragment bound to this activity and shows it through switchContent
 * when the activity is created.
 */
package com.draroren.loulilouwai.ui.view;

import android.os.Bundle;

public class SwitchCellAddHouseActivity extends BaseActivity {

	private SwitchCellAddHouseFragment houseFragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		houseFragment = new SwitchCellAddHouseFragment(this);
		switchContent(houseFragment);
	}

}
