/*
 * Closes the comment adapter's popup window when the cancel control is clicked, and does nothing
 * else.
 */
package com.draroren.loulilouwai.ui.widget.adapter;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
    final PostCommentAdapter holder;

    CancelClickListener(PostCommentAdapter holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        holder.popupWindow.dismiss();
    }
}
