/*
 * Sends an order cancellation. It builds the parameters from the fragment's order number and the
 * signed-in user's uid, sends them through the fragment's cancel-order request with a please-wait
 * message, then closes the dialog.
 */
package com.draroren.loulilouwai.ui.view;

import android.content.DialogInterface;

import com.draroren.loulilouwai.R;

import java.util.HashMap;
import java.util.Map;

class CancelOrderClickListener implements DialogInterface.OnClickListener{
    final PropertySupermarketOrdersDetailFragment fragment;
    CancelOrderClickListener(PropertySupermarketOrdersDetailFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        Map<String, String> cancelParams = new HashMap<>();
        cancelParams.put("order_number", this.fragment.orderNumber);
        // loadUserEntity must return a user here; a null entity throws before any request is sent.
        cancelParams.put("user_id", this.fragment.loadUserEntity(this.fragment.hostActivity).getUid());
        this.fragment.new CancelOrderRequest(this.fragment.hostActivity, this.fragment.getResources().getString(R.string.please_wait_a_latter), true, true)
                .getJsonObjectRequest("https://api.example/app/index.php?s=/Jmobile/MyPropertyGoodOrder/cancleOrder", cancelParams);
        // The dialog closes as soon as the request is issued; this listener does not wait for the
        // response.
        dialog.dismiss();
    }
}
