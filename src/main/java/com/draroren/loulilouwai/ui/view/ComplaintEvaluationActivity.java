/*
 * Hosts ComplaintEvaluationFragment: it builds the fragment with this activity and passes it to
 * switchContent on creation.
 */
package com.draroren.loulilouwai.ui.view;

import android.os.Bundle;

public class ComplaintEvaluationActivity extends BaseActivity {
	
	private ComplaintEvaluationFragment fragment;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		fragment = new ComplaintEvaluationFragment(this);
		switchContent(fragment);
	}
}
