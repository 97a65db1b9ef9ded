/*
 * Creates a MineVisitorFragment with this activity and passes it to the inherited switchContent as
 * the screen's content.
 */
package com.draroren.loulilouwai.ui.view;

import android.os.Bundle;

public class MineVisitorActivity extends BaseActivity {

	private MineVisitorFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		fragment = new MineVisitorFragment(this);
		switchContent(fragment);
	}

}
