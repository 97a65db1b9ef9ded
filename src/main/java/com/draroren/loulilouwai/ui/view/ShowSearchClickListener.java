/*
 * Click handler that makes the fragment's search layout visible; this listener never hides it.
 */
package com.draroren.loulilouwai.ui.view;

import android.view.View;

class ShowSearchClickListener implements View.OnClickListener {
    final PublishAtListFragment fragment;
    ShowSearchClickListener(PublishAtListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        this.fragment.searchLayout.setVisibility(View.VISIBLE);
    }
}
