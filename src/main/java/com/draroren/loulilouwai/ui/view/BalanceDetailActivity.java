package com.draroren.loulilouwai.ui.view;

import android.os.Bundle;

/**
 * Hosts BalanceDetailFragment, which reads the "id" and "payType" extras of this activity.
 */
public class BalanceDetailActivity extends BaseActivity {

	private BalanceDetailFragment balanceDetailFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		balanceDetailFragment = new BalanceDetailFragment(this);
		switchContent(balanceDetailFragment);
	}
}
