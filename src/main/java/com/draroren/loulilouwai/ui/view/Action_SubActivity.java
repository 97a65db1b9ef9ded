package com.draroren.loulilouwai.ui.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * Hosts the fragment whose class name is in WidgetConstatns.FRAGMENT_VALUE, with the Bundle in
 * WidgetConstatns.COMMON_VALUE as its arguments.
 */
public class Action_SubActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String name = getIntent().getStringExtra(WidgetConstatns.FRAGMENT_VALUE);
		if (name == null) {
			finish();
			return;
		}
		switchContent(Fragment.instantiate(this, name, getIntent().getBundleExtra(WidgetConstatns.COMMON_VALUE)));
	}
}
