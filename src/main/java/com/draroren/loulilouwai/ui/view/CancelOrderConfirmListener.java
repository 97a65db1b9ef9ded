package com.draroren.loulilouwai.ui.view;

import android.content.DialogInterface;

import com.draroren.loulilouwai.R;

import java.util.HashMap;
import java.util.Map;

/**
 * "确定" of the door order's cancel dialog: sends the cancel for the order; CancelOrderTask closes
 * the screen when it succeeds.
 */
class CancelOrderConfirmListener implements DialogInterface.OnClickListener {

    final OrderDoorDetailFragment fragment;

    CancelOrderConfirmListener(OrderDoorDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("order_number", fragment.orderNumber);
        params.put("user_id", fragment.loadUserEntity(fragment.activity).getUserId());
        fragment.new CancelOrderTask(fragment.activity, fragment.getString(R.string.please_wait_a_latter), true, true)
                .sendRequest(OrderDoorDetailFragment.CANCEL_URL, params);
        dialog.dismiss();
    }
}
