/*
 * Applies a category chosen in the list screen's type grid. The selected TypeEntity's getTypeName
 * becomes the fragment's typeId and the page resets to 1. The header label shows either the
 * all-categories text or the entry's getTypeCode, and the goods are reloaded. The grid then plays
 * its pop animation, is hidden along with its layout, and the arrow returns to the down icon.
 */
package com.draroren.loulilouwai.ui.view;

import android.view.View;
import android.widget.AdapterView;

import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.entity.TypeEntity;
import com.draroren.loulilouwai.utils.PopAnimation;

class ProSuperNewListCategoryClickListener implements AdapterView.OnItemClickListener {
    final ProSuperNewListFragment fragment;
    ProSuperNewListCategoryClickListener(ProSuperNewListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        this.fragment.typeId = ((TypeEntity)this.fragment.typeList.get((int)id)).getTypeName();
        this.fragment.page = 1;
        if ("全部".equals(((TypeEntity)this.fragment.typeList.get((int)id)).getTypeCode())) {
            this.fragment.typeText.setText("全部分类");
        } else {
            this.fragment.typeText.setText(((TypeEntity)this.fragment.typeList.get((int)id)).getTypeCode());
        }
        this.fragment.loadGoods(true,true);
        this.fragment.typeGrid.startAnimation(PopAnimation.createAnimation());
        this.fragment.typeArrow.setBackgroundResource(R.drawable.arrow_down);
        this.fragment.typeGrid.setVisibility(View.GONE);
        this.fragment.typeGridLayout.setVisibility(View.GONE);
    }
}
