/*
 * Starts a user report from HotPostDetailPlListFragment's popup: the popup is dismissed, and a
 * confirm dialog is built on the fragment's hostActivity with confirm and cancel listeners that
 * get this object as parent.
 */
package com.draroren.loulilouwai.ui.view;

import android.app.AlertDialog;
import android.view.View;

class HotPostPlListReportUserClickListener implements View.OnClickListener {

    HotPostPlListReportUserClickListener(HotPostDetailPlListFragment fragmentParm) {
        super();
        this.fragment = fragmentParm;
    }

    final HotPostDetailPlListFragment fragment;



    @Override
    public void onClick(View view) {
        fragment.popupWindow.dismiss();
        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.hostActivity);
        // Back and outside taps cannot dismiss this dialog.
        builder.setCancelable(false);
        builder.setTitle("确认");
        builder.setMessage("确认举报该用户");
        builder.setPositiveButton("确认", new HotPostPlListReportUserConfirmListener(this));
        builder.setNegativeButton("取消", new HotPostPlListReportUserCancelListener(this));
        builder.create().show();
}
}
