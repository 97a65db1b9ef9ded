/*
 * Hosts a SelectAddressListFragment built with this activity and shows it through the base class's
 * switchContent when the activity is created.
 */
package com.draroren.loulilouwai.ui.view;

import android.os.Bundle;

/**
 * 选择收货地址
 */
public class SelectAddressListActivity extends BaseActivity {

	private SelectAddressListFragment selectAddressListFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		selectAddressListFragment = new SelectAddressListFragment(this);
		switchContent(selectAddressListFragment);
	}
	
}
