/*
 * Hosts a new OrderComplaintFragment, built with this activity as its host, as the screen's
 * content through switchContent.
 */
package com.draroren.loulilouwai.ui.view;

import android.os.Bundle;

/**
 * @description: 订单投诉Activity
 * 
 */
public class OrderComplaintActivity extends BaseActivity{

	/**
	 * 订单投诉碎片
	 */
	private OrderComplaintFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fragment = new OrderComplaintFragment(OrderComplaintActivity.this);
		switchContent(fragment);
	}
	
}
