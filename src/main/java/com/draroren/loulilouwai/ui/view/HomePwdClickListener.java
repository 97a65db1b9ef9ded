/*
 * Dialog button handler that dismisses the dialog and opens OriverPwdActivity. That activity is
 * started without a request code, so the home fragment gets no result back.
 */
package com.draroren.loulilouwai.ui.view;

import android.content.DialogInterface;
import android.content.Intent;

class HomePwdClickListener implements DialogInterface.OnClickListener {

    final HomeFragment outer;

    HomePwdClickListener(HomeFragment outer) {
        super();
        this.outer = outer;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        //跳转设置Orvibo密码
        Intent intent = new Intent(outer.hostActivity, OriverPwdActivity.class);
        dialog.dismiss();
        outer.startActivity(intent);
    }
}
