/*
 * Hosts a MineFindFragment, created with this activity, as the screen's content through
 * switchContent.
 */
package com.draroren.loulilouwai.ui.view;

import android.os.Bundle;

/**
 * 我的发现
 */
public class MineFindActivity extends BaseActivity {
	private MineFindFragment findFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		findFragment = new MineFindFragment(this);
		switchContent(findFragment);
	}
}
