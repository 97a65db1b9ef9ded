/*
 * Hosts the rental-listing detail screen by creating MineReleaseHouseRentDetailFragment with this
 * activity and showing it through switchContent.
 */
package com.draroren.loulilouwai.ui.view;

import android.os.Bundle;

public class MineReleaseHouseRentDetailActivity extends BaseActivity{
	private MineReleaseHouseRentDetailFragment fragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fragment=new MineReleaseHouseRentDetailFragment(this);
		switchContent(fragment);
	}
}
