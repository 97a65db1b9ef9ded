/*
 * Dialog button listener that dismisses the dialog and checks the user's cell id. If a cell is
 * set, it runs the fragment's property-fee status check; otherwise it opens SelectCellActivity.
 */
package com.draroren.loulilouwai.ui.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.draroren.loulilouwai.utils.StringUtils;

/**
 * 根据用户信息判读是否选择小区
 */
class FragmentCellCheckClickListener implements DialogInterface.OnClickListener {

    final BaseFragment fragment;
    final Activity activity;

    FragmentCellCheckClickListener(BaseFragment fragment, Activity activity) {
        this.fragment = fragment;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // loadUserEntity is called once for each test. An empty id and "0" both mean no cell is
        // chosen.
        if (!StringUtils.isEmpty(fragment.loadUserEntity(activity).getCellId())
                && !"0".equals(fragment.loadUserEntity(activity).getCellId())) {
            fragment.checkPropertyFeeStatus();
        } else {
            Intent intent = new Intent(activity, SelectCellActivity.class);
            fragment.startActivity(intent);
        }
    }
}
