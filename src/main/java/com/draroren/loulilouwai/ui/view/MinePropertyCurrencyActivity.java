/*
 * Activity that creates a MinePropertyCurrencyFragment for itself and shows it as its content
 * through switchContent.
 */
package com.draroren.loulilouwai.ui.view;

import android.os.Bundle;

public class MinePropertyCurrencyActivity extends BaseActivity {
	private MinePropertyCurrencyFragment currencyFragment;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		currencyFragment = new MinePropertyCurrencyFragment(this);
		switchContent(currencyFragment);
	}
	
}
