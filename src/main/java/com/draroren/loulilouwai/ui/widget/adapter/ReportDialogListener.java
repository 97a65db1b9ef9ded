/*
 * Delete/report button in the comment popup. It closes the popup and asks for confirmation,
 * keeping the action, comment id and row position for ConfirmOkListener to use.
 */
package com.draroren.loulilouwai.ui.widget.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

class ReportDialogListener implements View.OnClickListener {
    final PostCommentAdapter owner;
    final String action;
    final String commentId;
    final int position;

    ReportDialogListener(PostCommentAdapter owner, String action, String commentId, int position) {
        this.owner = owner;
        this.action = action;
        this.commentId = commentId;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // owner.popupWindow is the popup from the latest showCommentPopup call.
        owner.popupWindow.dismiss();
        AlertDialog.Builder dialog = new AlertDialog.Builder(
                (Activity) owner.context);
        // The dialog cannot be cancelled, so back or an outside tap does not close it; the user
        // must press one of the two buttons.
        dialog.setCancelable(false);
        dialog.setTitle("确认");
        if ("true".equals(action)) {
            dialog.setMessage("确认删除该评论");
        } else {
            dialog.setMessage("确认举报该评论");
        }
        dialog.setPositiveButton("确认", new ConfirmOkListener(this));
        dialog.setNegativeButton("取消", new ConfirmCancelListener(this));
        dialog.create().show();
    }
}
