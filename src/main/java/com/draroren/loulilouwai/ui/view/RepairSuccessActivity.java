/*
 * Shows RepairSuccessFragment as its only content and hands it this activity, whose intent and
 * finish() the fragment uses.
 */
package com.draroren.loulilouwai.ui.view;

import android.os.Bundle;

public class RepairSuccessActivity extends BaseActivity {

	private RepairSuccessFragment successFragment;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		successFragment= new RepairSuccessFragment(this);
		switchContent(successFragment);
	}
}
