/*
 * Hosts the comment screen by creating a WelfareCommentFragment bound to this activity and passing
 * it to switchContent.
 */
package com.draroren.loulilouwai.ui.view;

import android.os.Bundle;

/**
 * 福利评论
 * 
 * 
 */

public class WelfareCommentActivity extends BaseActivity {

	private WelfareCommentFragment commentFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		commentFragment = new WelfareCommentFragment(this);

		switchContent(commentFragment);

	}

}
