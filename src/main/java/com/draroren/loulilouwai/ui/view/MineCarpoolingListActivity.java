/*
 * Hosts MineCarpoolingListFragment, built with this activity, as the screen's only content through
 * switchContent.
 */
package com.draroren.loulilouwai.ui.view;

import android.os.Bundle;

public class MineCarpoolingListActivity extends BaseActivity {
	private MineCarpoolingListFragment listFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.listFragment = new MineCarpoolingListFragment(this);
		switchContent(listFragment);
	}
}
