/*
 * Positive-button handler of the cancel-order dialog. It sends the order number and the local
 * user's username to the cancel endpoint through the adapter's CancelOrderTask, then closes the
 * dialog.
 */
package com.draroren.loulilouwai.ui.widget.adapter;

import android.app.Activity;
import android.content.DialogInterface;

import com.draroren.loulilouwai.R;

import java.util.HashMap;
import java.util.Map;

class CancelOrderDialogListener implements DialogInterface.OnClickListener
{
    final PropertyOrderAdapter adapter;
    final String orderNumber;

    CancelOrderDialogListener(PropertyOrderAdapter adapter, String orderNumber)
    {
        this.adapter = adapter;
        this.orderNumber = orderNumber;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i)
    {
        Map params = new HashMap();
        params.put("order_number", orderNumber);
        params.put("user_id", adapter.getLocalUser().getUsername());
        // CancelOrderTask is an inner class, so it must be created through the adapter instance;
        // the cast means the adapter's context has to be an Activity.
        adapter.new CancelOrderTask((Activity) adapter.context, adapter.context.getResources().getString(R.string.please_wait_a_latter), true, true)
                .postJson("https://shop.example/mall/index.php?s=/Jmobile/MyPropertyGoodOrder/cancleOrder", params);
        dialogInterface.dismiss();
    }
}
