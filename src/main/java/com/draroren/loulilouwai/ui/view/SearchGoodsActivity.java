/*
 * Hosts a SearchGoodsFragment built with this activity and shows it through the base class's
 * switchContent.
 */
package com.draroren.loulilouwai.ui.view;

import android.os.Bundle;

/**
 * 搜索框
 */
public class SearchGoodsActivity extends BaseActivity {

	private SearchGoodsFragment searchGoodsFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		searchGoodsFragment = new SearchGoodsFragment(this);
		switchContent(searchGoodsFragment);
	}
	
}
