package com.draroren.loulilouwai.ui.view;

import android.content.DialogInterface;

import com.draroren.loulilouwai.R;

import java.util.HashMap;
import java.util.Map;

/**
 * "确定" of the waiting order's cancel dialog: sends the cancel for the order; OrderCancelRequest
 * closes the screen when it succeeds.
 */
class WaitingOrderCancelConfirmListener implements DialogInterface.OnClickListener {

    final WaitingOrdersFragment fragment;

    WaitingOrderCancelConfirmListener(WaitingOrdersFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("order_number", fragment.orderId);
        params.put("user_id", fragment.loadUserEntity(fragment.activity).getUserId());
        fragment.new OrderCancelRequest(fragment.activity, fragment.getString(R.string.please_wait_a_latter), true, true)
                .execute(OrderDoorDetailFragment.CANCEL_URL, params);
        dialog.dismiss();
    }
}
