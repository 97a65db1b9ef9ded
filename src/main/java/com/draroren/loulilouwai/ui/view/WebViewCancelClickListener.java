/*
 * Click handler for the cancel-registration button in WebViewFragment's popup. It closes the
 * popup, then shows a non-cancelable alert whose message depends on the fee type. The positive
 * button calls the fragment's cancelPartake with the stored id through
 * WebViewCancelConfirmListener. The negative button only closes the alert.
 */
package com.draroren.loulilouwai.ui.view;

import android.app.AlertDialog;
import android.text.Html;
import android.view.View;

import com.draroren.loulilouwai.utils.LogUtils;

class WebViewCancelClickListener implements View.OnClickListener {
    final WebViewFragment fragment;
    final String id;
    final String feeType;

    WebViewCancelClickListener(WebViewFragment fragment, String feeType, String id) {
        this.fragment = fragment;
        this.feeType = feeType;
        this.id = id;
    }

    @Override
    public void onClick(View v) {
        // The popup is dismissed before the alert is built, so only the alert remains visible.
        fragment.popupWindow.dismiss();
        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.hostActivity);
        // Back presses and outside touches cannot close the alert, so the user must press a
        // button.
        builder.setCancelable(false);
        builder.setTitle("提示");
        LogUtils.debug("啦啦啦" + feeType);
        // A null feeType takes the else branch, which adds a colored refund notice parsed by
        // Html.fromHtml.
        if ("免费".equals(feeType)) {
            builder.setMessage("亲, 同一个活动12小时内只可以取消两次哦~");
        } else {
            builder.setMessage(Html.fromHtml("亲, 同一个活动12小时内只可以取消两次哦~<font color='#0e80fe'>退款将原路返回,请注意查收</font>"));
        }
        builder.setPositiveButton("取消报名", new WebViewCancelConfirmListener(this));
        builder.setNegativeButton("关闭", new WebViewCancelDismissListener(this));
        builder.create().show();
    }
}
