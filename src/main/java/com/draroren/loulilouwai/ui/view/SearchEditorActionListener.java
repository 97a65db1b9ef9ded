/*
 * On any editor action from the search field, hides the keyboard and runs the search; returning
 * true marks the action as consumed.
 */
package com.draroren.loulilouwai.ui.view;

import android.view.KeyEvent;
import android.widget.TextView;

class SearchEditorActionListener implements TextView.OnEditorActionListener {
    final PublishAtListFragment fragment;
    SearchEditorActionListener(PublishAtListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        this.fragment.hideKeyboard(this.fragment.hostActivity);
        this.fragment.search();
        return true;
    }
}
