/*
 * Hosts the property supermarket screen by creating a PropertySupermarketFragment bound to this
 * activity and showing it through switchContent.
 */
package com.draroren.loulilouwai.ui.view;

import android.os.Bundle;

/**
 * 物业超市
 * 
 */
public class PropertySupermarketActivity extends BaseActivity {

	private PropertySupermarketFragment supermarketFragment;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		supermarketFragment = new PropertySupermarketFragment(this);
		switchContent(supermarketFragment);
	}
}
