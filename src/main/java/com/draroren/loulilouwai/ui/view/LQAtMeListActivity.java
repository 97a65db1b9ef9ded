/*
 * Activity whose only content is an LQAtMeListFragment built with this activity and shown through
 * switchContent.
 */
package com.draroren.loulilouwai.ui.view;

import android.os.Bundle;

public class LQAtMeListActivity extends BaseActivity {

	private LQAtMeListFragment listFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		listFragment = new LQAtMeListFragment(this);
		switchContent(listFragment);
	}

}
