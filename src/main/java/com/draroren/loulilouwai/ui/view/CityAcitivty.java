/*
 * Shows a CityFragment built with this activity, whose intent and result the fragment uses.
 */
package com.draroren.loulilouwai.ui.view;

import android.os.Bundle;

public class CityAcitivty extends BaseActivity {
	private CityFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        fragment=new CityFragment(this);
        switchContent(fragment);
	}

}
