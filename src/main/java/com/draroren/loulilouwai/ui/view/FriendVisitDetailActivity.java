/*
 * Creates a FriendVisitDetailFragment bound to this activity and hands it to switchContent to show
 * the visitor QR-code form.
 */
package com.draroren.loulilouwai.ui.view;

import android.os.Bundle;

/**
 * 类   名: 访客二维码详情
 *
 */
public class FriendVisitDetailActivity extends BaseActivity {
	private FriendVisitDetailFragment detailFragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		detailFragment = new FriendVisitDetailFragment(this);
		switchContent(detailFragment);
	}
}
