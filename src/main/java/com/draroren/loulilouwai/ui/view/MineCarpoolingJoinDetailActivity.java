/*
 * Hosts a MineCarpoolingJoinDetailFragment built with this activity and shown through
 * switchContent.
 */
package com.draroren.loulilouwai.ui.view;

import android.os.Bundle;

/**
 * 参与我的拼车详细
 *
 */
public class MineCarpoolingJoinDetailActivity extends BaseActivity{

	private MineCarpoolingJoinDetailFragment detailFragment;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		detailFragment = new MineCarpoolingJoinDetailFragment(this);
		switchContent(detailFragment);
	}
}
