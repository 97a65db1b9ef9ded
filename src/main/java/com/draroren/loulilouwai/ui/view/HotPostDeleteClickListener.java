/*
 * Starts post deletion from the detail popup: closes the popup, then shows a confirm dialog whose
 * positive button deletes the post and whose negative button just closes it.
 */
package com.draroren.loulilouwai.ui.view;

import android.app.AlertDialog;
import android.view.View;

class HotPostDeleteClickListener implements View.OnClickListener {
    final HotPostDetailFragment fragment;

    HotPostDeleteClickListener(HotPostDetailFragment fragmentParm) {
        super();
        this.fragment = fragmentParm;
    }

    @Override
    public void onClick(View view) {
        fragment.popupWindow.dismiss();
        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.hostActivity);
        // Back or an outside tap cannot close this dialog; one of its two buttons must be pressed.
        builder.setCancelable(false);
        builder.setTitle("确认");
        builder.setMessage("确认删除该帖子");
        builder.setPositiveButton("确认", new HotPostDeleteConfirmListener(this));
        builder.setNegativeButton("取消", new HotPostDeleteCancelListener(this));
        builder.create().show();
    }




}
