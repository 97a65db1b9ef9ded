/*
 * Hosts one HouseRelatedToMeListFragemnt, shown through switchContent, and hands the back key to
 * that fragment's leftBtnOnclick.
 */
package com.draroren.loulilouwai.ui.view;

import android.os.Bundle;

public class HouseRelatedToMeListActivity extends BaseActivity{
	private HouseRelatedToMeListFragemnt listFragment;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		listFragment=new HouseRelatedToMeListFragemnt(this);
		switchContent(listFragment);
	}
	@Override
	public void onBackPressed() {
		listFragment.leftBtnOnclick();
	}
}
