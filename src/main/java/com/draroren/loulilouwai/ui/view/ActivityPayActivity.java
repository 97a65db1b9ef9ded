/*
 * On creation, builds an ActivityPayFragment bound to this activity and displays it through
 * switchContent.
 */
package com.draroren.loulilouwai.ui.view;

import android.os.Bundle;

public class ActivityPayActivity extends BaseActivity {

	private ActivityPayFragment payFragment;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		payFragment=new ActivityPayFragment(this);
		switchContent(payFragment);
	}
}
