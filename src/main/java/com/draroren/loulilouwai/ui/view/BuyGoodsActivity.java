/*
 * Activity whose whole screen is a BuyGoodsFragment, built with this activity as host and shown
 * through switchContent.
 */
package com.draroren.loulilouwai.ui.view;

import android.os.Bundle;

public class BuyGoodsActivity extends BaseActivity{
	private BuyGoodsFragment goodsFragment2;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		goodsFragment2 = new BuyGoodsFragment(BuyGoodsActivity.this);
		switchContent(goodsFragment2);
	}
}
