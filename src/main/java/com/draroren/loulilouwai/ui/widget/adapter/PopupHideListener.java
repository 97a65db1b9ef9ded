/*
 * Hides the adapter's hint view once the comment action popup is dismissed, whatever closed it.
 */
package com.draroren.loulilouwai.ui.widget.adapter;

import android.view.View;
import android.widget.PopupWindow;

/**
 * 隐藏弹出
 */
class PopupHideListener implements PopupWindow.OnDismissListener {
    final PostCommentAdapter owner;
    PopupHideListener(PostCommentAdapter owner) {
        this.owner = owner;
    }
    @Override
    public void onDismiss() {
        owner.hintView.setVisibility(View.GONE);
    }
}
