/*
 * Hosts the sign-up screen by creating a SignUpFragment bound to this activity and showing it
 * through switchContent.
 */
package com.draroren.loulilouwai.ui.view;

import android.os.Bundle;

/**
 * 注册页面
 *
 */
public class SignUpActivity extends BaseActivity {

	private SignUpFragment signUpFragment;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		signUpFragment = new SignUpFragment(this);
		switchContent(signUpFragment);
	}
}
