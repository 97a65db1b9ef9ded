/*
 * A long press on the QR code image opens a dialog with a single save-image item.
 * SaveImageClickListener handles the choice and reaches the fragment through this listener.
 */
package com.draroren.loulilouwai.ui.view;

import android.app.AlertDialog;
import android.view.View;

class QrCodeLongClickListener implements View.OnLongClickListener {

    final GenerateTwoDimensionalCodeDetailFragment outer;

    QrCodeLongClickListener(GenerateTwoDimensionalCodeDetailFragment outer) {
        super();
        this.outer = outer;
    }

    @Override
    public boolean onLongClick(View v) {
        //弹出长按对话框
        android.app.AlertDialog.Builder build = new android.app.AlertDialog.Builder(outer.hostActivity);
        String[] items = new String[]{"保存图片"};
        build.setItems(items, new SaveImageClickListener(this));
        build.show();
        // Returning true consumes the long press, so no ordinary click follows it.
        return true;
    }
}
