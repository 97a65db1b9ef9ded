/*
 * Hosts CommentListFragment: it builds the fragment with this activity on creation and passes it
 * to switchContent.
 */
package com.draroren.loulilouwai.ui.view;

import android.os.Bundle;

public class CommentListActivity extends BaseActivity {
	private CommentListFragment fragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fragment = new CommentListFragment(this);
		switchContent(fragment);
	}
}
