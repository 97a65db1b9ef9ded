/*
 * Hosts a MineContentrsFragment, created with this activity as its host, as the screen's content
 * through switchContent.
 */
package com.draroren.loulilouwai.ui.view;

import android.os.Bundle;

/**
 * 我的投诉列表
 */
public class MineContentrsActivity extends BaseActivity {
	private MineContentrsFragment contentrsFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentrsFragment = new MineContentrsFragment(this);
		switchContent(contentrsFragment);
	}
}
