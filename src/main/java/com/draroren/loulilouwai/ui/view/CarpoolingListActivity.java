/*
 * Opens the carpooling list screen by creating a CarpoolingListFragment with this activity and
 * showing it through switchContent.
 */
package com.draroren.loulilouwai.ui.view;

import android.os.Bundle;

public class CarpoolingListActivity extends BaseActivity {

	private CarpoolingListFragment listFragment;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		listFragment = new CarpoolingListFragment(this);
		switchContent(listFragment);
	}

}
