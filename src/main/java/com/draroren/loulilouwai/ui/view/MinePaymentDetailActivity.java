/*
 * Hosts a MinePaymentDetailFragment, created with this activity as its host, as the screen's
 * content through switchContent.
 */
package com.draroren.loulilouwai.ui.view;

import android.os.Bundle;

/**
 * 付款流水详情
 */
public class MinePaymentDetailActivity extends BaseActivity {
	private MinePaymentDetailFragment paymentDetailFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		paymentDetailFragment = new MinePaymentDetailFragment(this);
		switchContent(paymentDetailFragment);
	}
}
