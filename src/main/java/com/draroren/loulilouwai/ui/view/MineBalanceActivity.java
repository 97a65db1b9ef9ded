/*
 * Hosts a MineBalanceFragment built with this activity and shown through switchContent.
 */
package com.draroren.loulilouwai.ui.view;

import android.os.Bundle;

public class MineBalanceActivity extends BaseActivity{

	private MineBalanceFragment balanceFragment;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		balanceFragment = new MineBalanceFragment(this);
		switchContent(balanceFragment);
	}
}
