/*
 * Hosts an AccountBindFragment, built with this activity and handed to the inherited switchContent
 * when the activity is created.
 */
package com.draroren.loulilouwai.ui.view;

import android.os.Bundle;

public class AccountBindActivity extends BaseActivity {
	
	private AccountBindFragment bindFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		bindFragment = new AccountBindFragment(this);
		switchContent(bindFragment);
	}

}
