/*
 * Hosts the exchange-item detail screen by creating MineReleaseDetailFragment with this activity
 * and showing it.
 */
package com.draroren.loulilouwai.ui.view;

import android.os.Bundle;

public class MineReleaseDetailActivity extends BaseActivity {
	private MineReleaseDetailFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fragment = new MineReleaseDetailFragment(this);
		switchContent(fragment);
	}
}
