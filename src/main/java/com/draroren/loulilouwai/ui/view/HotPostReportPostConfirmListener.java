/*
 * Confirmed post report: closes the dialog and opens WebViewActivity with a title and a report URL
 * built from the uid returned by loadUserEntity and the post's id.
 */
package com.draroren.loulilouwai.ui.view;

import android.content.DialogInterface;
import android.content.Intent;

class HotPostReportPostConfirmListener implements DialogInterface.OnClickListener {
    final HotPostReportPostClickListener parent;

    HotPostReportPostConfirmListener(HotPostReportPostClickListener parentParm) {
        super();
        this.parent = parentParm;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        Intent intent = new Intent(parent.fragment.hostActivity, WebViewActivity.class);
        intent.putExtra("title", "举报帖子");
        // The request path carries the reporter uid, a report type segment and, after /row/, the
        // post id.
        intent.putExtra("url", "https://api.example/sns/index.php?s=/Jmobile/Report/add_one_report/user_uid/" + parent.fragment.loadUserEntity(parent.fragment.hostActivity).getUid() + "/type/举报帖子/row/" + parent.fragment.post.getPostId());
        parent.fragment.startActivity(intent);
    }
}
