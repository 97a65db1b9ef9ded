package com.draroren.loulilouwai.ui.view;

import android.os.Bundle;

/**
 * 消息: the 楼里 message centre opened by the message button of BuildingCircleFragment.
 */
public class LQMessageActivity extends BaseActivity {
	private LQMessageFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fragment = new LQMessageFragment(LQMessageActivity.this);
		switchContent(fragment);
	}
}
