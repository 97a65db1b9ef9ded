/*
 * Hosts the review list screen by creating an ActivityReviewListFragment bound to this activity
 * and showing it through switchContent.
 */
package com.draroren.loulilouwai.ui.view;

import android.os.Bundle;

/**
 * 评论页
 */
public class ActivityReviewListActivity extends BaseActivity {
	private ActivityReviewListFragment reviewFragment;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		reviewFragment = new ActivityReviewListFragment(this);
		switchContent(reviewFragment);
	}
}
