/*
 * Dialog button listener that first dismisses the dialog and then routes by the user's room id. If
 * a room is set, it runs the activity's checkPerFeeTask; otherwise it opens SelectCellActivity so
 * the user can pick one.
 */
package com.draroren.loulilouwai.ui.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.draroren.loulilouwai.utils.StringUtils;

/**
 * 根据小区判断
 */
class CellCheckClickListener implements DialogInterface.OnClickListener {

    final Activity activity;
    final BaseActivity baseActivity;

    CellCheckClickListener(BaseActivity baseActivity, Activity activity) {
        this.baseActivity = baseActivity;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // An empty id and the string "0" both count as no room. getUserInfo is called once for
        // each test.
        if (!StringUtils.isEmpty(baseActivity.getUserInfo().getRoomId())
                && !"0".equals(baseActivity.getUserInfo().getRoomId())) {
            baseActivity.checkPerFeeTask();
        } else {
            Intent intent = new Intent(activity, SelectCellActivity.class);
            baseActivity.startActivity(intent);
        }
    }
}
