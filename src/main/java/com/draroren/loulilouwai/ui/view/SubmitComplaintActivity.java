/*
 * Hosts a SubmitComplaintFragment, created with this activity and shown through switchContent when
 * the activity is created.
 */
package com.draroren.loulilouwai.ui.view;

import android.os.Bundle;

public class SubmitComplaintActivity extends BaseActivity {
	private SubmitComplaintFragment complaintFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		complaintFragment = new SubmitComplaintFragment(this);
		switchContent(complaintFragment);
	}
}
