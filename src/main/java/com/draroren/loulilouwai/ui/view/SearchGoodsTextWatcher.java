/*
 * Reacts to each edit of the search box: a blank query hides the result layout, shows the
 * temporary list and empties both adapters, while any other text runs the fragment's keyword
 * search.
 */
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
		// Trimming means input of only spaces counts as blank and does not trigger a search.
		if(StringUtils.isEmpty(owner.searchEdit.getText().toString().trim())){
			owner.determineDisplayLayout.setVisibility(View.GONE);
			owner.temporaryDisplayList.setVisibility(View.VISIBLE);
			owner.temporaryAdapter.clear();
			owner.temporaryAdapter.notifyDataSetChanged();
			owner.determineAdapter.clear();
			owner.determineAdapter.notifyDataSetChanged();
		} else {
			owner.searchKeyword();
		}
	}

	@Override
	public void beforeTextChanged(CharSequence text, int start, int count, int after) { }
	@Override
	public void afterTextChanged(Editable s) { }
}
