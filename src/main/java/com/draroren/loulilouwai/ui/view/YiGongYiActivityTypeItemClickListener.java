/*
 * Handles a tap in the activity type grid: it stores the chosen type id, restarts paging at page
 * 1, sets the label, reloads the list and hides the grid with an animation.
 */
package com.draroren.loulilouwai.ui.view;

import android.view.View;
import android.widget.AdapterView;

import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.utils.PopAnimation;

class YiGongYiActivityTypeItemClickListener implements AdapterView.OnItemClickListener {
    final YiGongYiFragment fragment;
    YiGongYiActivityTypeItemClickListener(YiGongYiFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter row id, not the position, is used as the list index, so ids must match
        // indexes in typeOptions or the wrong option is picked or an exception is thrown.
        fragment.selectedTypeId = fragment.typeOptions.get((int) id).getId();

        fragment.page = 1;

        // Choosing the 全部 entry restores the placeholder label 活动类型 instead of showing the
        // option's name.
        if ("全部".equals(fragment.typeOptions.get((int) id).getName())) {
            fragment.typeText.setText("活动类型");
        } else {
            fragment.typeText.setText(fragment.typeOptions.get((int) id).getName());
        }

        fragment.loadActivities(true, true);
        fragment.typeGridView.startAnimation(PopAnimation.hideAnimation());
        fragment.typeArrow.setBackgroundResource(R.drawable.arrow_down);
        fragment.typeGridView.setVisibility(View.GONE);
        fragment.typeGridLayout.setVisibility(View.GONE);
    }
}
