/*
 * Hosts a CreateCommentFragment, passing itself to the fragment and showing it with switchContent
 * when created.
 */
package com.draroren.loulilouwai.ui.view;

import android.os.Bundle;

public class CreateCommentActivity extends BaseActivity {

	private CreateCommentFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fragment = new CreateCommentFragment(this);
		switchContent(fragment);
	}

}
