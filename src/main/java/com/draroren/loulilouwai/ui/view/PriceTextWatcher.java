package com.draroren.loulilouwai.ui.view;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps the offered price a money amount: at most two decimals, and a leading "." becomes "0.".
 */
class PriceTextWatcher implements TextWatcher {

	final WaitingCallFragment fragment;

	PriceTextWatcher(WaitingCallFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		String text = s.toString();
		int dot = text.indexOf('.');
		if (dot == 0) {
			s.insert(0, "0");
		} else if (dot > 0 && text.length() - dot - 1 > 2) {
			s.delete(dot + 3, text.length());
		}
	}
}
