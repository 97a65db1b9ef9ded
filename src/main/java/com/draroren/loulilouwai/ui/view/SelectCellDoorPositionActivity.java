/*
 * Activity whose onCreate, after the base setup, creates a SelectCellDoorPositionFragment bound to
 * itself and hands it to switchContent.
 */
package com.draroren.loulilouwai.ui.view;

import android.os.Bundle;

public class SelectCellDoorPositionActivity extends BaseActivity {
	
	private SelectCellDoorPositionFragment fragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {	
		super.onCreate(savedInstanceState);
		this.fragment = new SelectCellDoorPositionFragment(this);
		switchContent(fragment);
	}
	
}
