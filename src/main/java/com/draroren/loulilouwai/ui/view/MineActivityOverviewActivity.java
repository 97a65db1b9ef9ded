/*
 * Hosts MineActivityOverviewFragment, built with this activity as its host and shown through
 * switchContent when the activity is created.
 */
package com.draroren.loulilouwai.ui.view;

import android.os.Bundle;

public class MineActivityOverviewActivity extends BaseActivity{

	private MineActivityOverviewFragment overviewFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overviewFragment = new MineActivityOverviewFragment(this);
		switchContent(overviewFragment);
	}
}
