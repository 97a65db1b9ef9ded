/*
 * Click handler that only dismisses the popupWindow field of the given HotPostDetailFragment; the
 * clicked view is not used.
 */
package com.draroren.loulilouwai.ui.view;

import android.view.View;

class HotPostDetailCloseClickListener implements View.OnClickListener {

    HotPostDetailCloseClickListener(HotPostDetailFragment fragmentParm) {
        super();
        this.fragment = fragmentParm;
    }

    final HotPostDetailFragment fragment;

    @Override
    public void onClick(View view) {
        fragment.popupWindow.dismiss();
    }

}
