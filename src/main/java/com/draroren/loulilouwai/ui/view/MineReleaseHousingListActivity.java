/*
 * Hosts a MineReleaseHousingListFragment, bound to this activity, as the screen's content.
 */
package com.draroren.loulilouwai.ui.view;

import android.os.Bundle;

/**
 * 我发布的房源
 */
public class MineReleaseHousingListActivity extends BaseActivity {
	private MineReleaseHousingListFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fragment = new MineReleaseHousingListFragment(this);
		switchContent(fragment);
	}
}
