/*
 * Popup button handler that routes by type. Type "0" opens ActivityPayActivity with the order
 * number, title, formatted start time, charge count and two payment amounts. Any other type,
 * including null, opens MineActivityDetailActivity with only the id. In both branches the
 * fragment's popup is dismissed after the new screen starts.
 */
package com.draroren.loulilouwai.ui.view;

import android.content.Intent;
import android.view.View;

import com.draroren.loulilouwai.utils.DateFormatUtils;

class WebViewPayClickListener implements View.OnClickListener {
    final WebViewFragment fragment;
    final String type;
    final String id;
    final String title;
    final String startTime;
    final String chargeCount;
    final String propertyPay;
    final String goldMoney;

    /**
     * goldMoney precedes propertyPay in this parameter list, unlike the field order, so arguments
     * must follow the constructor's order.
     */
    WebViewPayClickListener(WebViewFragment fragment, String type, String id, String title, String startTime, String chargeCount, String goldMoney, String propertyPay) {
        this.fragment = fragment;
        this.type = type;
        this.id = id;
        this.title = title;
        this.startTime = startTime;
        this.chargeCount = chargeCount;
        this.propertyPay = propertyPay;
        this.goldMoney = goldMoney;
    }

    @Override
    public void onClick(View v) {
        // With the constant first, a null type falls through to the detail screen instead of
        // throwing.
        if ("0".equals(type)) {//跳转到支付界面
            Intent intent = new Intent(fragment.hostActivity, ActivityPayActivity.class);
            intent.putExtra("order_num", id);
            intent.putExtra("title", title);
            // start_time is sent already reformatted by DateFormatUtils rather than as the raw
            // value.
            intent.putExtra("start_time", DateFormatUtils.formatDate(startTime));
            intent.putExtra("charge_count", chargeCount);
            // Both amounts are forwarded unchanged under the property_gold_money and property_pay
            // keys.
            intent.putExtra("property_gold_money", goldMoney);
            intent.putExtra("property_pay", propertyPay);
            fragment.startActivity(intent);
        } else {
            Intent intent = new Intent(fragment.hostActivity,MineActivityDetailActivity.class);
            intent.putExtra("id",id);
            fragment.startActivity(intent);
        }
        fragment.popupWindow.dismiss();
    }
}
