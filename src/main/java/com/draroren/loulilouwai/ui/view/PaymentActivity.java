/*
 * Hosts a PaymentFragment, built with this activity as its host, and shows it through
 * switchContent on creation.
 */
package com.draroren.loulilouwai.ui.view;

import android.os.Bundle;

/**
 * 
 * 支付界面
 * 
 */
public class PaymentActivity extends BaseActivity {

	private PaymentFragment paymentFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		paymentFragment = new PaymentFragment(this);

		switchContent(paymentFragment);
	}
}
