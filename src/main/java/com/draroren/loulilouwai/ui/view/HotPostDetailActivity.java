/*
 * Activity that creates a HotPostDetailFragment bound to itself and shows it through switchContent
 * when created.
 */
package com.draroren.loulilouwai.ui.view;

import android.os.Bundle;

public class HotPostDetailActivity extends BaseActivity {
	
	private HotPostDetailFragment detailFragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		detailFragment = new HotPostDetailFragment(this);
		switchContent(detailFragment);
	}
}
