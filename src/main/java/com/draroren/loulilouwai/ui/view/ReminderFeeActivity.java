/*
 * Shows the payment-reminder screen by creating a ReminderFeeFragment tied to this activity and
 * passing it to switchContent on create.
 */
package com.draroren.loulilouwai.ui.view;

import android.os.Bundle;

/**
 * 缴费提醒界面
 */
public class ReminderFeeActivity extends BaseActivity {

	private ReminderFeeFragment reminderFeeFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		reminderFeeFragment = new ReminderFeeFragment(this);
		switchContent(reminderFeeFragment);
	}

}
