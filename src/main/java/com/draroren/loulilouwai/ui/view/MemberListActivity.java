/*
 * Screen whose whole content is one MemberListFragment, created and shown in onCreate.
 */
package com.draroren.loulilouwai.ui.view;

import android.os.Bundle;

/**
 * 家庭成员列表: hosts MemberListFragment.
 */
public class MemberListActivity extends BaseActivity {

	private MemberListFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Passing this gives the fragment its host activity.
		fragment = new MemberListFragment(this);
		switchContent(fragment);
	}
}
