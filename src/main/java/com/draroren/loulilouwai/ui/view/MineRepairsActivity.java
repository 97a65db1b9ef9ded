/*
 * Hosts the repair-list screen: onCreate builds a MineRepairsFragment bound to this activity and
 * passes it to switchContent.
 */
package com.draroren.loulilouwai.ui.view;

import android.os.Bundle;

/**
 * 我的 - 报修
 * 
 */
public class MineRepairsActivity extends BaseActivity{
	private MineRepairsFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fragment = new MineRepairsFragment(this);
		switchContent(fragment);
	}
}
