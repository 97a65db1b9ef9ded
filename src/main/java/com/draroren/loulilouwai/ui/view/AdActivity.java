/*
 * Shows the ad screen by passing switchContent an AdFragment created with this activity.
 */
package com.draroren.loulilouwai.ui.view;

import android.os.Bundle;

/**
 *  广告页
 */
public class AdActivity extends BaseActivity {
	private AdFragment adFragment;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		adFragment = new AdFragment(this);
		switchContent(adFragment);
	}
}
