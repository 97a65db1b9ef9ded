/*
 * Handler for payment results. For what 1 it wraps the result map in obj as a PayResult and
 * branches on its status; it ignores other messages.
 */
package com.draroren.loulilouwai.ui.view;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.draroren.loulilouwai.utils.PayResult;

import java.util.Map;

/**
 * 支付返回
 */
class PaymentResultHandler extends Handler {
    final BaseFragment fragment;

    PaymentResultHandler(BaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1: {
                // The unchecked cast relies on obj holding the Map<String, String> that payV2
                // returned.
                PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                String resultInfo = payResult.getResult();
                String resultStatus = payResult.getResultStatus();
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    // Status "9000" gives a success toast, then onPaySuccess runs and the host
                    // activity finishes.
                    Toast.makeText(fragment.getActivity(), "支付成功", Toast.LENGTH_SHORT).show();
                    fragment.onPaySuccess();
                    fragment.getActivity().finish();
                } else {
                    // Every other status, including a null one, takes the failure path in this
                    // order: toast, refresh the shopping cart, reset the pay state, then
                    // activityFinish.
                    fragment.showToast("支付失败", fragment.getActivity());
                    fragment.refreshShoppingCar();
                    fragment.resetPayState();
                    fragment.activityFinish();
                }
                break;
            }
            default:
                break;
        }
    }
}
