/*
 * Hosts CreatLivingGoodsFragment, giving it this activity through its constructor and showing it
 * with switchContent.
 */
package com.draroren.loulilouwai.ui.view;

import android.os.Bundle;

public class CreatLivingGoodsActivity extends BaseActivity {

	private CreatLivingGoodsFragment fragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fragment = new CreatLivingGoodsFragment(this);
		switchContent(fragment);
	}
}
