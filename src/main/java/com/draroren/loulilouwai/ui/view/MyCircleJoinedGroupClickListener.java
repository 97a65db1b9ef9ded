/*
 * Opens GroupHomeActivity for a tapped entry of the fragment's guessLikeCircles list, sending that
 * entry's group id as the "id" extra.
 */
package com.draroren.loulilouwai.ui.view;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.draroren.loulilouwai.core.entity.GroupEntity;

class MyCircleJoinedGroupClickListener implements AdapterView.OnItemClickListener {

    final MyCircleFragment fragment;

    MyCircleJoinedGroupClickListener(MyCircleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(fragment.hostActivity, GroupHomeActivity.class);
        // The row id, cast to int, serves as the list index, so id 0 opens the first entry.
        intent.putExtra("id", fragment.guessLikeCircles.get((int) id).getGroupId());
        fragment.startActivity(intent);
    }

}
