/*
 * Dismisses the comment adapter's popup window on click, doing the same work as the cancel
 * listener.
 */
package com.draroren.loulilouwai.ui.widget.adapter;

import android.view.View;

class DismissClickListener implements android.view.View.OnClickListener {
    final PostCommentAdapter holder;

    DismissClickListener(PostCommentAdapter holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        holder.popupWindow.dismiss();
    }
}
