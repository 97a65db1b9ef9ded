/*
 * Hosts an ActivityReviewCommitFragment, created with this activity and passed to the inherited
 * switchContent during onCreate.
 */
package com.draroren.loulilouwai.ui.view;

import android.os.Bundle;

public class ActivityReviewCommitActivity extends BaseActivity {
	
	private ActivityReviewCommitFragment commitFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		commitFragment = new ActivityReviewCommitFragment(this);
		switchContent(commitFragment);
	}

}
