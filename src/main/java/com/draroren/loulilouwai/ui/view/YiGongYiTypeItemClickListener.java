/*
 * Handles a tap in the activity status list: it stores the chosen status id, starts again from
 * page 1, updates the label, reloads activities and hides the list with an animation.
 */
package com.draroren.loulilouwai.ui.view;

import android.view.View;
import android.widget.AdapterView;

import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.utils.PopAnimation;

class YiGongYiTypeItemClickListener implements AdapterView.OnItemClickListener {
    final YiGongYiFragment fragment;
    YiGongYiTypeItemClickListener(YiGongYiFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Like the type grid, it looks up the option by the adapter row id cast to int, so ids
        // must be valid indexes into statusOptions.
        fragment.selectedStatusId = fragment.statusOptions.get((int) id).getId();
        fragment.page = 1;

        // Choosing the 全部 entry restores the placeholder label 活动状态 instead of showing the
        // option's own name.
        if ("全部".equals(fragment.statusOptions.get((int) id).getName())) {
            fragment.statusText.setText("活动状态");
        } else {
            fragment.statusText.setText(fragment.statusOptions.get((int) id).getName());
        }
        fragment.loadActivities(true, true);
        fragment.statusListView.startAnimation(PopAnimation.hideAnimation());
        fragment.statusArrow.setBackgroundResource(R.drawable.arrow_down);
        fragment.statusListView.setVisibility(View.GONE);
        fragment.statusGridLayout.setVisibility(View.GONE);
    }
}
