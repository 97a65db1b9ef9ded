/*
 * Confirmed user report: closes the dialog, then opens WebViewActivity with a report URL for the
 * current post's author.
 */
package com.draroren.loulilouwai.ui.view;

import android.content.DialogInterface;
import android.content.Intent;

class HotPostReportUserConfirmListener implements DialogInterface.OnClickListener {
    final HotPostReportUserClickListener parent;

    HotPostReportUserConfirmListener(HotPostReportUserClickListener parentParm) {
        super();
        this.parent = parentParm;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        Intent intent = new Intent(parent.fragment.hostActivity, WebViewActivity.class);
        intent.putExtra("title", "举报用户");
        // Unlike the post report, the row segment here carries post.getUserId, so the report
        // targets the author. The reporter uid comes from loadUserEntity.
        intent.putExtra("url", "https://api.example/sns/index.php?s=/Jmobile/Report/add_one_report/user_uid/" + parent.fragment.loadUserEntity(parent.fragment.hostActivity).getUid() + "/type/举报用户/row/" + parent.fragment.post.getUserId());
        parent.fragment.startActivity(intent);

    }
}
