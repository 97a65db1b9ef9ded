/*
 * Hosts the property-fee list screen by creating MinePropertyExpensesListFragment with this
 * activity and showing it through switchContent.
 */
package com.draroren.loulilouwai.ui.view;

import android.os.Bundle;

public class MinePropertyExpensesListActivity extends BaseActivity{
	private MinePropertyExpensesListFragment fragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fragment=new MinePropertyExpensesListFragment(this);
		switchContent(fragment);
	}
}
