/*
 * Hosts CommoditySubstitueFragment: it creates the fragment with this activity and hands it to
 * switchContent on creation.
 */
package com.draroren.loulilouwai.ui.view;

import android.os.Bundle;

public class CommoditySubstitueActivity extends BaseActivity {
	
	private CommoditySubstitueFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fragment = new CommoditySubstitueFragment(this);
		switchContent(fragment);
	}
}
