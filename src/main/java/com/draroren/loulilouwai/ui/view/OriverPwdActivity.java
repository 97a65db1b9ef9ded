/*
 * Hosts OriverPwdFragment, passing itself as the activity that the fragment reads user data from
 * and finishes.
 */
package com.draroren.loulilouwai.ui.view;

import android.os.Bundle;

/**
 * 手动输入欧瑞博密码界面
 * 
 */
public class OriverPwdActivity extends BaseActivity {
	private OriverPwdFragment pwdFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		pwdFragment = new OriverPwdFragment(this);
		switchContent(pwdFragment);
	}
}
