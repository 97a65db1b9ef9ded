/*
 * Dismisses HotPostDetailPlListFragment's popupWindow on click; dismissing also runs whatever
 * OnDismissListener that popup has.
 */
package com.draroren.loulilouwai.ui.view;

import android.view.View;

class HotPostPlListDismissClickListener implements View.OnClickListener {

    HotPostPlListDismissClickListener(HotPostDetailPlListFragment fragmentParm) {
        super();
        this.fragment = fragmentParm;
    }


    final HotPostDetailPlListFragment fragment;
    @Override
    public void onClick(View view) {
        fragment.popupWindow.dismiss();
    }
}
