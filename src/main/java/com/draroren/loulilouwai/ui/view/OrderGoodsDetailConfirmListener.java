/*
 * Dialog button handler that confirms receipt of the fragment's order: it sends orderNumber under
 * the key order_number through a ConfirmReceiptTask JSON request, built with the host activity and
 * a please-wait string, and then closes the dialog.
 */
package com.draroren.loulilouwai.ui.view;

import android.content.DialogInterface;

import com.draroren.loulilouwai.R;

import java.util.HashMap;
import java.util.Map;

class OrderGoodsDetailConfirmListener
  implements DialogInterface.OnClickListener
{
  final OrderGoodsDetailFragment fragment;

  OrderGoodsDetailConfirmListener(OrderGoodsDetailFragment fragment)
  {
    this.fragment = fragment;
  }

  public void onClick(DialogInterface dialog, int which)
  {
    Map map = new HashMap();
    map.put("order_number", this.fragment.orderNumber);
    this.fragment.new ConfirmReceiptTask(this.fragment.hostActivity, this.fragment.getResources().getString(R.string.please_wait_a_latter), true, false).getJsonObjectRequest("https://portal.example/app/index.php?s=/Jmobile/MerchantOrder/spqrsh", map);
    dialog.dismiss();
  }
}
