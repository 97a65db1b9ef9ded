/*
 * Dialog button handler that just dismisses the dialog, leaving the order detail fragment and its
 * state untouched.
 */
package com.draroren.loulilouwai.ui.view;

import android.content.DialogInterface;

class OrderGoodsDetailDismissListener implements DialogInterface.OnClickListener
{
  final OrderGoodsDetailFragment fragment;

  OrderGoodsDetailDismissListener(OrderGoodsDetailFragment fragment)
  {
    this.fragment = fragment;
  }

  public void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
  }
}
