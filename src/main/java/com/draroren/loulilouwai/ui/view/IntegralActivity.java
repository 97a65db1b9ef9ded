/*
 * Hosts the points screen by switching in an IntegralFragment bound to this activity.
 */
package com.draroren.loulilouwai.ui.view;

import android.os.Bundle;

public class IntegralActivity extends BaseActivity {
	// 积分fragment
	private IntegralFragment integralFragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		integralFragment = new IntegralFragment(this);
		switchContent(integralFragment);
	}
}
