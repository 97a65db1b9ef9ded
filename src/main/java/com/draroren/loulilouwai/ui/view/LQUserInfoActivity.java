/*
 * Opens the user centre by creating an LQUserInfoFragment bound to this activity and showing it
 * through switchContent.
 */
package com.draroren.loulilouwai.ui.view;

import android.os.Bundle;

/**
 * 用户中心
 */
public class LQUserInfoActivity extends BaseActivity {
	private LQUserInfoFragment infoFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		infoFragment = new LQUserInfoFragment(LQUserInfoActivity.this);
		switchContent(infoFragment);
	}
}
