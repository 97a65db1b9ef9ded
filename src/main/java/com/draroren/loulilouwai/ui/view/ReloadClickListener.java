package com.draroren.loulilouwai.ui.view;

import android.view.View;

/**
 * The reload button of the no-data panel: hides the panel and loads the page again.
 */
class ReloadClickListener implements View.OnClickListener {
    final UltramanWebViewFragment fragment;

    ReloadClickListener(UltramanWebViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.noDataLayout.setVisibility(View.GONE);
        fragment.loadPage();
    }
}
