/*
 * Hosts an OpenRecordListFragment built with this activity and shown through switchContent.
 */
package com.draroren.loulilouwai.ui.view;

import android.os.Bundle;

public class OpenRecordListActivity extends BaseActivity {

	private OpenRecordListFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fragment = new OpenRecordListFragment(this);
		switchContent(fragment);
	}

}
