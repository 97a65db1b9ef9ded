/*
 * Creates a MineWelfareFragment with this activity and hands it to the inherited switchContent as
 * the screen's content.
 */
package com.draroren.loulilouwai.ui.view;

import android.os.Bundle;

/**
 * 我的福利
 */
public class MineWelfareActivity extends BaseActivity {

	private MineWelfareFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fragment = new MineWelfareFragment(this);
		switchContent(fragment);
	}
}
