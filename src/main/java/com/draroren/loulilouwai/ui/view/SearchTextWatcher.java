/*
 * Runs the fragment's search on every text change in the search box, so results follow each
 * keystroke; the before and after callbacks do nothing.
 */
package com.draroren.loulilouwai.ui.view;

import android.text.Editable;
import android.text.TextWatcher;

class SearchTextWatcher implements TextWatcher {
    final PublishAtListFragment fragment;

    SearchTextWatcher(PublishAtListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Fires for each edit, deletions included.
        this.fragment.search();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
