/*
 * Hosts a ShoppingCarFragment and passes each GoodItemView callback (quantity change, deletion and
 * selection) on to it unchanged.
 */
package com.draroren.loulilouwai.ui.view;

import android.os.Bundle;

import com.draroren.loulilouwai.ui.widget.GoodItemView;

public class ShoppingCarActivity extends BaseActivity implements GoodItemView.GoodItemListener {
	private ShoppingCarFragment carFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		carFragment = new ShoppingCarFragment(this);
		switchContent(carFragment);
	}

	/**
	 * carFragment is set in onCreate, so these callbacks rely on onCreate having run first.
	 */
	@Override
	public void numChangedListener(int id, int buyNumber) {
		carFragment.numChangedListener(id, buyNumber);
	}

	@Override
	public void deleteGoodListener(int posiyion, String goodId) {
		carFragment.deleteGoodListener(posiyion, goodId);
	}

	@Override
	public void isSelectedListener(int position, boolean isSelect) {
		carFragment.isSelectedListener(position, isSelect);
	}

}
