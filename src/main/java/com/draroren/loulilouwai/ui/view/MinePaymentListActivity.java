/*
 * Hosts the tabbed payment list by creating a MinePaymentListFragment bound to this activity and
 * showing it through switchContent.
 */
package com.draroren.loulilouwai.ui.view;

import android.os.Bundle;

public class MinePaymentListActivity extends BaseActivity{
	
	private MinePaymentListFragment fragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		fragment=new MinePaymentListFragment(this);
		switchContent(fragment);
	}
	
}
