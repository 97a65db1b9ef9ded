/*
 * Opens GroupHomeActivity for a tapped circle, passing that circle's group id as the "id" extra.
 */
package com.draroren.loulilouwai.ui.view;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.draroren.loulilouwai.core.entity.GroupEntity;

class MyCircleGroupClickListener implements AdapterView.OnItemClickListener {

    final MyCircleFragment fragment;

    MyCircleGroupClickListener(MyCircleFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(fragment.hostActivity, GroupHomeActivity.class);
        // joinedCircles is indexed by the row id, not by position, so the id must match the list
        // index; for example, id 2 reads the third circle.
        intent.putExtra("id", fragment.joinedCircles.get((int) id).getGroupId());
        fragment.startActivity(intent);
    }

}
