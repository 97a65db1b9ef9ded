/*
 * Handles a tap in the order status grid: the chosen entry's type name becomes the fragment's
 * status filter, its type code becomes the label text in the checked colour, data is reloaded, and
 * the grid is animated closed and hidden.
 */
package com.draroren.loulilouwai.ui.view;

import android.view.View;
import android.widget.AdapterView;

import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.entity.TypeEntity;
import com.draroren.loulilouwai.utils.PopAnimation;

class OrderListGoodsItemClickListener
  implements AdapterView.OnItemClickListener
{
  final OrderListGoodsFragment fragment;

      OrderListGoodsItemClickListener(OrderListGoodsFragment fragment)
  {
    this.fragment = fragment;
  }

  public void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    // The row id, not the position, indexes statusList, so the adapter's item ids must equal list
    // indices.
    this.fragment.statusFilter = this.fragment.statusList.get((int)id).getTypeName();
    this.fragment.statusText.setText(this.fragment.statusList.get((int)id).getTypeCode());
    this.fragment.statusText.setTextColor(this.fragment.getResources().getColor(R.color.tab_text_checked));
    this.fragment.loadData(true, true);
    this.fragment.statusGrid.startAnimation(PopAnimation.closeAnimation());
    this.fragment.arrowImage.setBackgroundResource(R.drawable.arrow_down);
    // Both the grid and its container are hidden.
    this.fragment.statusGrid.setVisibility(View.GONE);
    this.fragment.statusGridLayout.setVisibility(View.GONE);
  }
}
