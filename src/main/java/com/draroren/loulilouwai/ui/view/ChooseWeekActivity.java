/*
 * Shows a ChooseWeekFragment built with this activity, which reads the "week" extra and returns
 * the chosen mask.
 */
package com.draroren.loulilouwai.ui.view;

import android.os.Bundle;

public class  ChooseWeekActivity extends BaseActivity {
	private ChooseWeekFragment fragment;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fragment = new ChooseWeekFragment(this);
        switchContent(fragment);
	}
}
