/*
 * Hosts MineActivityToPayFragment, built with this activity as its host and shown through
 * switchContent when the activity is created.
 */
package com.draroren.loulilouwai.ui.view;

import android.os.Bundle;

public class MineActivityToPayActivity extends BaseActivity{

	private MineActivityToPayFragment toPayFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		toPayFragment = new MineActivityToPayFragment(this);
		switchContent(toPayFragment);
	}
}
