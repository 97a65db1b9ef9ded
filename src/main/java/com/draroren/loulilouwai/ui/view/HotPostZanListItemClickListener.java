/*
 * Opens LQUserInfoActivity for the tapped row of HotPostDetailZanListFragment's zanList.
 */
package com.draroren.loulilouwai.ui.view;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.draroren.loulilouwai.core.entity.PostZanEntity;

class HotPostZanListItemClickListener implements AdapterView.OnItemClickListener {

    HotPostZanListItemClickListener(HotPostDetailZanListFragment fragmentParm) {
        super();
        this.fragment = fragmentParm;
    }

    final HotPostDetailZanListFragment fragment;

    @Override
    public void onItemClick(AdapterView parent,
                            View view, int position, long id) {
        Intent intent = new Intent(fragment.hostActivity, LQUserInfoActivity.class);
        // The row id is used as the zanList index, so ids must match list positions. The entry's
        // user id is sent under the key "nickname".
        intent.putExtra("nickname", fragment.zanList.get((int) id).getUserId());
        fragment.startActivity(intent);
    }

}
