/*
 * Creates a BalanceListFragment with this activity and shows it through switchContent.
 */
package com.draroren.loulilouwai.ui.view;

import android.os.Bundle;

public class BalanceListActivity extends BaseActivity {

	private BalanceListFragment balanceListFragment;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        balanceListFragment = new BalanceListFragment(this);
        switchContent(balanceListFragment);
    }
	
}
