/*
 * Hosts a new OrderGoodsDetailFragment, built with this activity as its host, as the screen's
 * content through switchContent.
 */
package com.draroren.loulilouwai.ui.view;

import android.os.Bundle;

/**
 * @description: 订单商品详情Activity
 * 
 */
public class OrderGoodsDetailActivity extends BaseActivity{

	/**
	 * 订单碎片
	 */
	private OrderGoodsDetailFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fragment = new OrderGoodsDetailFragment(OrderGoodsDetailActivity.this);
		switchContent(fragment);
	}
	
}
