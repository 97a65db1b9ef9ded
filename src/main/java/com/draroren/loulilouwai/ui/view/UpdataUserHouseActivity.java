/*
 * Hosts an UpdataUserHouseFragment and, on back press when the fragment's fromType is 3, sets
 * result code 2015 before the default back handling runs.
 */
package com.draroren.loulilouwai.ui.view;

import android.content.Intent;
import android.os.Bundle;

/**
 * 房屋绑定
 */
public class UpdataUserHouseActivity extends BaseActivity {
	private UpdataUserHouseFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fragment = new UpdataUserHouseFragment(this);
		switchContent(fragment);
	}
	
	@Override
	public void onBackPressed() {
		if (fragment.fromType == 3) {
			//房屋需要用到返回值
			this.setResult(2015, new Intent());
		}
		super.onBackPressed();
	}
}
