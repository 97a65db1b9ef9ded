/*
 * Hosts an AreaFragment, passing itself as the fragment's host activity, and shows it through
 * switchContent.
 */
package com.draroren.loulilouwai.ui.view;

import android.os.Bundle;

/**
 * 选择区域
 */
public class AreaAcitivty extends BaseActivity{
	private AreaFragment areaFragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		areaFragment = new AreaFragment(AreaAcitivty.this);
		switchContent(areaFragment);
	}
}
