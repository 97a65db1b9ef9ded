/*
 * Hosts a single LQZanListFragment, built with this activity, and shows it through switchContent
 * when created.
 */
package com.draroren.loulilouwai.ui.view;

import android.os.Bundle;

/**
 * 赞-列表
 *
 */
public class LQZanListActivity extends BaseActivity {

	private LQZanListFragment zanListFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fragment is given this activity as its host, which it uses for requests and the
		// adapter.
		zanListFragment = new LQZanListFragment(this);

		switchContent(zanListFragment);
	}

}
