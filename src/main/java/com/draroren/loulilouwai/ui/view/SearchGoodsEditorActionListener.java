/*
 * Runs a fresh goods search when the keyboard action key is pressed. It hides the keyboard, shows
 * the result layout instead of the temporary list, starts again at page 1 and requests goods.
 */
package com.draroren.loulilouwai.ui.view;

import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

class SearchGoodsEditorActionListener implements TextView.OnEditorActionListener {

	final SearchGoodsFragment owner;

	SearchGoodsEditorActionListener(SearchGoodsFragment searchGoodsFragment) {
		this.owner = searchGoodsFragment;
	}

	@Override
	public boolean onEditorAction(TextView textView, int actionId,	KeyEvent event) {
		owner.hideKeyboard(owner.hostActivity);
		owner.determineDisplayLayout.setVisibility(View.VISIBLE);
		owner.temporaryDisplayList.setVisibility(View.GONE);
		owner.page = 1;
		owner.requestGoods(true, true);
		// Returning true consumes the action.
		return true;
	}
}
