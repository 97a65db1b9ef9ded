/*
 * Hosts OrderRefundFragment, passing itself so the fragment can read this activity's intent extras
 * and set its result.
 */
package com.draroren.loulilouwai.ui.view;

import android.os.Bundle;

public class OrderRefundActivity extends BaseActivity {
	
	private OrderRefundFragment refundFragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		refundFragment = new OrderRefundFragment(this);
		switchContent(refundFragment);
	}
}
