/*
 * First step of reporting a post: closes the detail popup and shows a non-cancelable confirm
 * dialog. Only its positive button goes on to open the report page.
 */
package com.draroren.loulilouwai.ui.view;

import android.app.AlertDialog;
import android.view.View;

class HotPostReportPostClickListener implements View.OnClickListener {

    HotPostReportPostClickListener(HotPostDetailFragment fragmentParm) {
        super();
        this.fragment = fragmentParm;
    }

    final HotPostDetailFragment fragment;

    @Override
    public void onClick(View view) {
        fragment.popupWindow.dismiss();
        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.hostActivity);
        builder.setCancelable(false);
        builder.setTitle("确认");
        builder.setMessage("确认举报该内容");
        // Both listeners get this object so they can reach the fragment through parent.fragment.
        builder.setPositiveButton("确认", new HotPostReportPostConfirmListener(this));
        builder.setNegativeButton("取消", new HotPostReportPostCancelListener(this));
        builder.create().show();
}
}
