/*
 * Hosts the property-fee payment screen by creating a PropertyExpensesPayFragment bound to this
 * activity and showing it through switchContent.
 */
package com.draroren.loulilouwai.ui.view;

import android.os.Bundle;

/**
 * 缴费activity
 * 
 */
public class PropertyExpensesPayActivity extends BaseActivity {

	private PropertyExpensesPayFragment payFragment;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		payFragment = new PropertyExpensesPayFragment(this);
		switchContent(payFragment);
	}
}
