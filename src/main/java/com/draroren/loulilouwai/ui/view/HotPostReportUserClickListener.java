/*
 * First step of reporting a post's author: dismisses the detail popup, then shows a confirm dialog
 * that back and outside taps cannot close. The positive listener opens the report page.
 */
package com.draroren.loulilouwai.ui.view;

import android.app.AlertDialog;
import android.view.View;

class HotPostReportUserClickListener implements View.OnClickListener {

    HotPostReportUserClickListener(HotPostDetailFragment fragmentParm) {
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
        builder.setMessage("确认举报该用户");
        // Passing this lets both button listeners reach the fragment via parent.fragment.
        builder.setPositiveButton("确认", new HotPostReportUserConfirmListener(this));
        builder.setNegativeButton("取消", new HotPostReportUserCancelListener(this));
        builder.create().show();
    }
}
