package com.draroren.loulilouwai.ui.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.draroren.loulilouwai.utils.StringUtils;

class SearchGoodsTextWatcher implements TextWatcher {

	final SearchGoodsFragment owner;

	SearchGoodsTextWatcher(SearchGoodsFragment searchGoodsFragment) {
		this.owner = searchGoodsFragment;
	}

	@Override
	public void onTextChanged(CharSequence text, int start, int before, int count) {
		if(StringUtils.isEmpty(owner.searchEdit.getText().toString().trim())){
			owner.determineListLayout.setVisibility(View.GONE);
			owner.tempListView.setVisibility(View.VISIBLE);
			owner.tempAdapter.clear();
			owner.tempAdapter.notifyDataSetChanged();
			owner.goodsAdapter.clear();
			owner.goodsAdapter.notifyDataSetChanged();
		} else {
			owner.search();
		}
	}

	@Override
	public void beforeTextChanged(CharSequence text, int start, int count, int after) { }
	@Override
	public void afterTextChanged(Editable s) { }
}
