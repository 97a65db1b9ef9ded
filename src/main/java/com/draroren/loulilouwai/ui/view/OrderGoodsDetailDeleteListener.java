/*
 * Dialog button handler that posts the fragment's orderNumber under the key order_number through a
 * CancelOrderTask JSON request, created with the host activity and the please-wait string, then
 * dismisses the dialog; the request is started before the dismiss.
 */
package com.draroren.loulilouwai.ui.view;

import android.content.DialogInterface;

import com.draroren.loulilouwai.R;

import java.util.HashMap;
import java.util.Map;

class OrderGoodsDetailDeleteListener
  implements DialogInterface.OnClickListener
{
  final OrderGoodsDetailFragment fragment;

  OrderGoodsDetailDeleteListener(OrderGoodsDetailFragment fragment)
  {
    this.fragment = fragment;
  }

  public void onClick(DialogInterface dialog, int which)
  {
    Map map = new HashMap();
    map.put("order_number", this.fragment.orderNumber);
    this.fragment.new CancelOrderTask(this.fragment.hostActivity, this.fragment.getResources().getString(R.string.please_wait_a_latter), true, false).getJsonObjectRequest("https://portal.example/app/index.php?s=/Jmobile/MerchantOrder/delsp", map);
    dialog.dismiss();
  }
}
