/*
 * Creates a ReplacementLivingGoodsFragment tied to this activity in onCreate and hands it to
 * switchContent to fill the screen.
 */
package com.draroren.loulilouwai.ui.view;

import android.os.Bundle;

/**
 * [生活代购]展示控件
 * 
 */
public class ReplacementLivingGoodsActivity extends BaseActivity  {

	private ReplacementLivingGoodsFragment goodsFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		goodsFragment = new ReplacementLivingGoodsFragment(ReplacementLivingGoodsActivity.this);
		switchContent(goodsFragment);
	}
}
