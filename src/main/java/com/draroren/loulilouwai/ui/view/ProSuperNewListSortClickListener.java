/*
 * Applies a sort option picked from the sort grid. The entry's getTypeName is stored as sortType,
 * paging restarts at 1, the label shows the entry's getTypeCode, and loadGoods(true, true) reloads
 * the list. The grid is then animated, hidden along with its layout, and its arrow is reset to the
 * down icon.
 */
package com.draroren.loulilouwai.ui.view;

import android.view.View;
import android.widget.AdapterView;

import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.entity.TypeEntity;
import com.draroren.loulilouwai.utils.PopAnimation;

class ProSuperNewListSortClickListener implements AdapterView.OnItemClickListener {
    final ProSuperNewListFragment fragment;
    ProSuperNewListSortClickListener(ProSuperNewListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        this.fragment.sortType = ((TypeEntity)this.fragment.sortList.get((int)id)).getTypeName();
        // The page is reset before loadGoods, so the reload asks for the first page under the new
        // sort.
        this.fragment.page = 1;
        if ("智能排序".equals(((TypeEntity)this.fragment.sortList.get((int)id)).getTypeCode())) {
            this.fragment.sortText.setText("智能排序");
        } else {
            this.fragment.sortText.setText(((TypeEntity)this.fragment.sortList.get((int)id)).getTypeCode());
        }
        this.fragment.loadGoods(true,true);
        this.fragment.sortGrid.startAnimation(PopAnimation.createAnimation());
        this.fragment.sortArrow.setBackgroundResource(R.drawable.arrow_down);
        this.fragment.sortGrid.setVisibility(View.GONE);
        this.fragment.sortGridLayout.setVisibility(View.GONE);
    }
}
