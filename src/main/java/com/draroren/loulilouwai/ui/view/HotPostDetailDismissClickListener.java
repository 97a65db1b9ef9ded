/*
 * Click handler that dismisses HotPostDetailFragment's popupWindow and does nothing else; the
 * clicked view is ignored.
 */
package com.draroren.loulilouwai.ui.view;

import android.view.View;

class HotPostDetailDismissClickListener implements View.OnClickListener {

    HotPostDetailDismissClickListener(HotPostDetailFragment fragment) {
        super();
        this.fragment = fragment;
    }

    final HotPostDetailFragment fragment;
    @Override
    public void onClick(View view) {
        fragment.popupWindow.dismiss();
    }
}
