/*
 * Checks the rename input before submitting: blank text shows a prompt toast, otherwise
 * submitRename runs.
 */
package com.draroren.loulilouwai.ui.view;

import android.view.View;

import com.draroren.loulilouwai.utils.StringUtils;

class ParkingLockNameClickListener implements View.OnClickListener {

    final MineParkingLockFragment fragment;

    ParkingLockNameClickListener(MineParkingLockFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Trimming first means input made only of spaces counts as empty.
        if (StringUtils.isEmpty(fragment.renameInput.getText().toString().trim())) {
            fragment.showToast("请输入设备备注名", fragment.hostActivity);
        } else {
            fragment.submitRename();
        }
    }

}
