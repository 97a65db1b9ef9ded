/*
 * Hosts a new OrderEvaluationFragment, built with this activity as its host, as the screen's
 * content through switchContent.
 */
package com.draroren.loulilouwai.ui.view;

import android.os.Bundle;

/**
 * @description: 订单评论Activity
 * 
 */
public class OrderEvaluationActivity extends BaseActivity{

	/**
	 * 订单评论碎片
	 */
	private OrderEvaluationFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fragment = new OrderEvaluationFragment(OrderEvaluationActivity.this);
		switchContent(fragment);
	}
	
}
