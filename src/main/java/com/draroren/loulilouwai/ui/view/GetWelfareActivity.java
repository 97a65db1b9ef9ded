package com.draroren.loulilouwai.ui.view;

import android.os.Bundle;

/**
 * 确认领取奖品: hosts GetWelfareFragment, which reads the goods from this activity's intent.
 */
public class GetWelfareActivity extends BaseActivity {

	private GetWelfareFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fragment = new GetWelfareFragment(this);
		switchContent(fragment);
	}

}
