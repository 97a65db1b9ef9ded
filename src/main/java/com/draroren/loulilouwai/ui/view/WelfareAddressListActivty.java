/*
 * Hosts the address list screen by creating a WelfareAddressListFragment bound to this activity
 * and passing it to switchContent.
 */
package com.draroren.loulilouwai.ui.view;

import android.os.Bundle;

/**
 * 地址列表
 * 
 * 
 */

public class WelfareAddressListActivty extends BaseActivity {

	private WelfareAddressListFragment addressListFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		addressListFragment = new WelfareAddressListFragment(this);

		switchContent(addressListFragment);

	}

}
