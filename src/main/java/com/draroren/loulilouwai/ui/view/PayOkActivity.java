/*
 * Shows the payment-success screen by creating a PayOkFragment with this activity as host and
 * passing it to switchContent.
 */
package com.draroren.loulilouwai.ui.view;

import android.os.Bundle;

public class PayOkActivity extends BaseActivity {
		private PayOkFragment payOkFragment;
	    @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        payOkFragment = new PayOkFragment(this);
	        switchContent(payOkFragment);
	    }

}
