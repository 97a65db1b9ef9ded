/*
 * Activity that creates a CityListFragment bound to itself and shows it through switchContent
 * after the base onCreate.
 */
package com.draroren.loulilouwai.ui.view;

import android.os.Bundle;

/**
 * 城市列表: hosts CityListFragment.
 */
public class CityListActivity extends BaseActivity {

	private CityListFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fragment = new CityListFragment(this);
		switchContent(fragment);
	}
}
