/*
 * Hosts the property-expense detail screen by creating a MinePropertyExpensesDetailFragment bound
 * to this activity and showing it through switchContent.
 */
package com.draroren.loulilouwai.ui.view;

import android.os.Bundle;

/**
 * 我的物业费
 */
public class MinePropertyExpensesDetailActivity extends BaseActivity {

	private MinePropertyExpensesDetailFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		fragment = new MinePropertyExpensesDetailFragment(this);
		switchContent(fragment);
	}
}
