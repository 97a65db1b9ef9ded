/*
 * Click on the first option of the settings screen, which opens the fragment's delete confirmation
 * dialog through showDeleteDialog.
 */
package com.draroren.loulilouwai.ui.view;

import android.view.View;

class ZigBeeSDSettingFirstOptionClickListener implements View.OnClickListener {
    final ZigBeeSDSettingFragment fragment;
    ZigBeeSDSettingFirstOptionClickListener(ZigBeeSDSettingFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onClick(View v) {
        fragment.showDeleteDialog();
    }
}
