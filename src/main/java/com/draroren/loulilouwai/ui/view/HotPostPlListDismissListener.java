/*
 * Runs when HotPostDetailPlListFragment's popup closes, for any cause, and sets the fragment's
 * popupMask to GONE so it takes no layout space.
 */
package com.draroren.loulilouwai.ui.view;

import android.view.View;
import android.widget.PopupWindow;

class HotPostPlListDismissListener implements PopupWindow.OnDismissListener {

    HotPostPlListDismissListener(HotPostDetailPlListFragment fragment) {
        super();
        this.fragment = fragment;
    }
    final HotPostDetailPlListFragment fragment;

    @Override
    public void onDismiss() {
        fragment.popupMask.setVisibility(View.GONE);
    }
}
