/*
 * Hosts a BlackListFragment, giving it this activity as its host activity, and displays it through
 * switchContent.
 */
package com.draroren.loulilouwai.ui.view;

import android.os.Bundle;

/**
 * 黑名单
 */
public class BlackListActivity extends BaseActivity {
	private BlackListFragment blackListFragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		blackListFragment = new BlackListFragment(BlackListActivity.this);
		switchContent(blackListFragment);
	}
}
