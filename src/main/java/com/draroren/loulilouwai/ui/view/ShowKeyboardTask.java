/*
 * Timer task that toggles the soft keyboard using the search field's context.
 */
package com.draroren.loulilouwai.ui.view;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import java.util.TimerTask;

class ShowKeyboardTask extends TimerTask {

	final SearchGoodsFragment owner;

	ShowKeyboardTask(SearchGoodsFragment searchGoodsFragment) {
		super();
		this.owner = searchGoodsFragment;
	}

	@Override
	public void run() {
		InputMethodManager inputManager = (InputMethodManager) owner.searchEdit.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// toggleSoftInput shows the keyboard if hidden and hides it if shown, so running this
		// twice undoes it.
		inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

}
