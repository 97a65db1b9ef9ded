/*
 * Shows RepairTypeListFragment as its only content and passes itself as the host that receives the
 * chosen type.
 */
package com.draroren.loulilouwai.ui.view;

import android.os.Bundle;

public class RepairTypeListActivity extends BaseActivity {

	private RepairTypeListFragment listFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		listFragment = new RepairTypeListFragment(this);
		switchContent(listFragment);
	}
}
