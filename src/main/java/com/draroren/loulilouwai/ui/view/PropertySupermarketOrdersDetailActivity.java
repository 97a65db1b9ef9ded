/*
 * On creation, builds a PropertySupermarketOrdersDetailFragment tied to this activity and shows it
 * through switchContent.
 */
package com.draroren.loulilouwai.ui.view;

import android.os.Bundle;

public class PropertySupermarketOrdersDetailActivity extends BaseActivity {
	private PropertySupermarketOrdersDetailFragment detailFragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		detailFragment = new PropertySupermarketOrdersDetailFragment(this);
		switchContent(detailFragment);
	}

}
