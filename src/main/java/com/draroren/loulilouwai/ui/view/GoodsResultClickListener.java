/*
 * Dialog button handler that hands result code 1, with an intent aimed at WebInfoActivity, back to
 * the caller of the host activity and then finishes that activity.
 */
package com.draroren.loulilouwai.ui.view;

import android.content.DialogInterface;
import android.content.Intent;

class GoodsResultClickListener implements DialogInterface.OnClickListener {

    final GoodsFragment outer;

    GoodsResultClickListener(GoodsFragment outer) {
        super();
        this.outer = outer;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(outer.hostActivity, WebInfoActivity.class);
        // The result must be set before finish, or the caller never receives it.
        outer.hostActivity.setResult(1, intent);
        outer.hostActivity.finish();
    }
}
