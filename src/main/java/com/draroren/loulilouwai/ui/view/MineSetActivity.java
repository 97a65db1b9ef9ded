/*
 * Hosts the settings screen: onCreate builds a MineSetFragment bound to this activity and passes
 * it to switchContent.
 */
package com.draroren.loulilouwai.ui.view;

import android.os.Bundle;

/**
 * 设置
 * 
 */
public class MineSetActivity extends BaseActivity {
	
	private MineSetFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fragment = new MineSetFragment(this);
		switchContent(fragment);
	}
}
