/*
 * Applies a category picked in the panic-buy list's grid. The entry's getTypeName becomes typeId,
 * sortLabel shows either "全部" or the entry's getTypeCode, and loadData(true, true) fetches again.
 * Afterwards the grid animates out, it and its layout are hidden, and the arrow returns to the
 * down icon.
 */
package com.draroren.loulilouwai.ui.view;

import android.view.View;
import android.widget.AdapterView;

import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.entity.TypeEntity;
import com.draroren.loulilouwai.utils.PopAnimation;

class ProSuperNewPanicBuyCategoryClickListener implements AdapterView.OnItemClickListener {
    final ProSuperNewPanicBuyListFragment fragment;
    ProSuperNewPanicBuyCategoryClickListener(ProSuperNewPanicBuyListFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        this.fragment.typeId = ((TypeEntity)this.fragment.sortTypes.get((int)id)).getTypeName();
        // pageNumber is reset before loadData, so the fetch begins at the first page of the chosen
        // category.
        this.fragment.pageNumber = 1;
        if ("全部".equals(((TypeEntity)this.fragment.sortTypes.get((int)id)).getTypeCode())) {
            this.fragment.sortLabel.setText("全部");
        } else {
            this.fragment.sortLabel.setText(((TypeEntity)this.fragment.sortTypes.get((int)id)).getTypeCode());
        }
        this.fragment.loadData(true,true);
        this.fragment.sortGridView.startAnimation(PopAnimation.createAnimation());
        this.fragment.sortArrow.setBackgroundResource(R.drawable.arrow_down);
        this.fragment.sortGridView.setVisibility(View.GONE);
        this.fragment.sortGridLayout.setVisibility(View.GONE);
    }
}
