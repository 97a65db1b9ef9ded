/*
 * Hosts a PublishChoiseCircleListFragment built with this activity, which returns the chosen
 * circle as this activity's result.
 */
package com.draroren.loulilouwai.ui.view;

import android.os.Bundle;

/**
 * 选择圈子.
 */
public class PublishChoiseCircleListActivity extends BaseActivity {

	private PublishChoiseCircleListFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fragment = new PublishChoiseCircleListFragment(this);
		switchContent(fragment);
	}
}
