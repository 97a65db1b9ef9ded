/*
 * Hosts a PropertyExpensesFragment, created with this activity and handed to switchContent when
 * the activity is created.
 */
package com.draroren.loulilouwai.ui.view;

import android.os.Bundle;

public class PropertyExpensesActivity extends BaseActivity {

	private PropertyExpensesFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fragment = new PropertyExpensesFragment(PropertyExpensesActivity.this);
		switchContent(fragment);
	}
	
}
