/*
 * Builds a BuyPropertyCommodityFragment bound to this activity when created and displays it
 * through the base class's switchContent.
 */
package com.draroren.loulilouwai.ui.view;

import android.os.Bundle;

public class BuyPropertyCommodityActivity extends BaseActivity {
	private BuyPropertyCommodityFragment propertyFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		propertyFragment = new BuyPropertyCommodityFragment(this);
		switchContent(propertyFragment);
	}
}
