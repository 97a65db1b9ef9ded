/*
 * Hosts a new OrderListFragment, built with this activity as its host, as the screen's content
 * through switchContent.
 */
package com.draroren.loulilouwai.ui.view;

import android.os.Bundle;

/**
 * @description: 订单列表Activity
 * 
 */
public class OrderListActivity extends BaseActivity{

	/**
	 * 订单碎片
	 */
	private OrderListFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fragment = new OrderListFragment(OrderListActivity.this);
		switchContent(fragment);
	}
	
}
