/*
 * Confirms an order. It builds parameters from the signed-in user's uid and the fragment's order
 * number, sends them through the fragment's confirm-order request with a please-wait message, then
 * closes the dialog.
 */
package com.draroren.loulilouwai.ui.view;

import android.content.DialogInterface;

import com.draroren.loulilouwai.R;

import java.util.HashMap;
import java.util.Map;

class ConfirmOrderClickListener implements DialogInterface.OnClickListener {
    final PropertySupermarketOrdersDetailFragment fragment;

    ConfirmOrderClickListener(PropertySupermarketOrdersDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Map<String, String> confirmParams = new HashMap<>();
        // loadUserEntity must return a user here, or this line throws before the request is built.
        confirmParams.put("user_id", this.fragment.loadUserEntity(this.fragment.hostActivity).getUid());
        confirmParams.put("order_number", this.fragment.orderNumber);
        // The two boolean flags are passed to the request unchanged; the response is not handled
        // in this listener.
        this.fragment.new ConfirmOrderRequest(this.fragment.hostActivity, this.fragment.getResources().getString(R.string.please_wait_a_latter), true, true)
                .getJsonObjectRequest("https://api.example/app/index.php?s=/Jmobile/MyPropertyGoodOrder/confirmOrder", confirmParams);
        dialog.dismiss();
    }
}
