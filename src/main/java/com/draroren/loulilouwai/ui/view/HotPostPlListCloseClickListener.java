/*
 * Click handler that only dismisses the popupWindow held by HotPostDetailPlListFragment; the
 * clicked view is not looked at.
 */
package com.draroren.loulilouwai.ui.view;

import android.view.View;

class HotPostPlListCloseClickListener implements View.OnClickListener {

    HotPostPlListCloseClickListener(HotPostDetailPlListFragment fragmentParm) {
        super();
        this.fragment = fragmentParm;
    }


    final HotPostDetailPlListFragment fragment;

    @Override
    public void onClick(View view) {
        fragment.popupWindow.dismiss();
    }

}
