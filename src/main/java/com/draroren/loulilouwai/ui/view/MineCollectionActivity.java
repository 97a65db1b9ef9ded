/*
 * Hosts a MineCollectionFragment, built with this activity as its host, as the screen's content
 * through switchContent.
 */
package com.draroren.loulilouwai.ui.view;

import android.os.Bundle;

/**
 * 我的收藏
 */


public class MineCollectionActivity extends BaseActivity {
	private MineCollectionFragment collectionFragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		collectionFragment = new MineCollectionFragment(this);
		switchContent(collectionFragment);
	}
}
