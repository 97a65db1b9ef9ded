/*
 * Shows the share-introduction screen by setting a ShareFragment, built with this activity as its
 * host, as the content.
 */
package com.draroren.loulilouwai.ui.view;

import android.os.Bundle;

/**
 * describe:分享页面
 */
public class ShareActivity extends BaseActivity {

	// 分享介绍页面
	private ShareFragment shareFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 实例化分享介绍页面
		shareFragment = new ShareFragment(this);
		switchContent(shareFragment);
	}

}
