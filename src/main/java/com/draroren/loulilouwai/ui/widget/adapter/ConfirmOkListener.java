/*
 * Positive button of the delete/report confirmation dialog. It closes the dialog, then acts on the
 * action, comment id and position that ReportDialogListener captured.
 */
package com.draroren.loulilouwai.ui.widget.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.draroren.loulilouwai.ui.view.WebViewActivity;

class ConfirmOkListener implements DialogInterface.OnClickListener {
    final ReportDialogListener parent;

    ConfirmOkListener(ReportDialogListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // Only the exact string "true" deletes; any other action, including null, opens the report
        // page instead.
        if ("true".equals(parent.action)) {
            parent.owner.deleteComment(parent.commentId, parent.position);
        } else {
            Intent intent = new Intent(
                    (Activity) parent.owner.context,
                    WebViewActivity.class);
            intent.putExtra("title",
                    "举报评论");
            // The report URL is built by concatenation from the local user's uid and the comment
            // id, for example uid 7 and comment 42 end in "/row/42".
            intent.putExtra(
                    "url",
                    "https://sns.example/sns/index.php?s=/Jmobile/Report/add_one_report/user_uid/"
                            + parent.owner.getLocalUser().getUid()
                            + "/type/举报评论/row/"
                            + parent.commentId);
            parent.owner.context.startActivity(intent);
        }
    }
}
