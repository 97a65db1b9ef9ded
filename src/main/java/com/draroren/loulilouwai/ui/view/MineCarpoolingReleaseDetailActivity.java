/*
 * Hosts MineCarpoolingReleaseDetailFragment, built with this activity, as the screen's only
 * content through switchContent.
 */
package com.draroren.loulilouwai.ui.view;

import android.os.Bundle;

public class MineCarpoolingReleaseDetailActivity extends BaseActivity {
	private MineCarpoolingReleaseDetailFragment detailFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		detailFragment = new MineCarpoolingReleaseDetailFragment(this);
		switchContent(detailFragment);
	}
}
