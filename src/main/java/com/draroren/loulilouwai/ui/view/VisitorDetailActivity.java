package com.draroren.loulilouwai.ui.view;

import android.os.Bundle;

/**
 * Hosts VisitorDetailFragment, which reads the visitor "id" extra of this activity.
 */
public class VisitorDetailActivity extends BaseActivity {

	private VisitorDetailFragment visitorDetailFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		visitorDetailFragment = new VisitorDetailFragment(this);
		switchContent(visitorDetailFragment);
	}
}
