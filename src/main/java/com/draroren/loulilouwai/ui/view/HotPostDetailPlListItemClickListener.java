/*
 * Any item tap in the list calls popuPlWindow on HotPostDetailPlListFragment; the tapped row's
 * position, id and view are not used.
 */
package com.draroren.loulilouwai.ui.view;

import android.view.View;
import android.widget.AdapterView;

class HotPostDetailPlListItemClickListener implements AdapterView.OnItemClickListener {

    HotPostDetailPlListItemClickListener(HotPostDetailPlListFragment fragmentParm) {
        super();
        fragment = fragmentParm;
    }
    final HotPostDetailPlListFragment fragment;
    @Override
    public void onItemClick(AdapterView parent,
                            View view, int position, long id)
    {
        fragment.popuPlWindow();
    }
}
