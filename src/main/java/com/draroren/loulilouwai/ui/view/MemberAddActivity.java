/*
 * Screen whose whole content is one MemberAddFragment, created and shown in onCreate.
 */
package com.draroren.loulilouwai.ui.view;

import android.os.Bundle;

/**
 * 添加家庭成员: hosts MemberAddFragment.
 */
public class MemberAddActivity extends BaseActivity {

	private MemberAddFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Passing this gives the fragment its host activity.
		fragment = new MemberAddFragment(this);
		switchContent(fragment);
	}
}
