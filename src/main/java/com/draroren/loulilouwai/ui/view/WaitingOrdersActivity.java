/*
 * Hosts WaitingOrdersFragment, constructed with this activity as its context and shown through the
 * base class's switchContent.
 */
package com.draroren.loulilouwai.ui.view;

import android.os.Bundle;

public class WaitingOrdersActivity extends BaseActivity {
	
	private WaitingOrdersFragment ordersFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.ordersFragment = new WaitingOrdersFragment(this);
		switchContent(ordersFragment);
	}
}
