package com.draroren.loulilouwai.ui.view;

import android.os.Bundle;

/**
 * 我的发布: hosts MineReleaseListFragment, the user's released living goods.
 */
public class MineReleaseListActivity extends BaseActivity {

	private MineReleaseListFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fragment = new MineReleaseListFragment(this);
		switchContent(fragment);
	}

}
