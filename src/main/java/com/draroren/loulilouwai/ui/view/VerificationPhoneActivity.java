package com.draroren.loulilouwai.ui.view;

import android.os.Bundle;

/**
 * 验证手机号: the step between WaitingCall (快捷通道) and CallPay; hosts VerificationPhoneFragment.
 */
public class VerificationPhoneActivity extends BaseActivity {

	private VerificationPhoneFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fragment = new VerificationPhoneFragment(this);
		switchContent(fragment);
	}
}
