/*
 * Creates a MyFavoriteFragment with this activity and passes it to the inherited switchContent for
 * display.
 */
package com.draroren.loulilouwai.ui.view;

import android.os.Bundle;

public class MyFavoriteActivity extends BaseActivity {
	private MyFavoriteFragment fragment;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fragment = new MyFavoriteFragment(this);
		switchContent(fragment);
	}

}
