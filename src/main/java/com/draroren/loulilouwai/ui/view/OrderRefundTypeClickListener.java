/*
 * Refund reason picker: the tapped reason's code is shown in the supplied text view and saved as
 * the fragment's reason, the free-text reason input is shown only when that code equals "其它" and
 * hidden otherwise, then the picker dialog closes.
 */
package com.draroren.loulilouwai.ui.view;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.draroren.loulilouwai.core.entity.TypeEntity;

class OrderRefundTypeClickListener
  implements AdapterView.OnItemClickListener
{
  final OrderRefundFragment fragment;
  final TextView textView;
  final AlertDialog dialog;

  OrderRefundTypeClickListener(OrderRefundFragment fragment, TextView textView, AlertDialog dialog)
  {
    this.fragment = fragment;
    this.textView = textView;
    this.dialog = dialog;
  }

  public void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    // Here the position, not the id, indexes reasonList.
    TypeEntity entity = this.fragment.reasonList.get(position);
    this.textView.setText(entity.getTypeCode());
    this.fragment.reason = entity.getTypeCode();
    if ("其它".equals(this.fragment.reason)) {
      this.fragment.reasonInput.setVisibility(View.VISIBLE);
    }
    else {
      this.fragment.reasonInput.setVisibility(View.GONE);
    }

    this.dialog.dismiss();
  }
}
