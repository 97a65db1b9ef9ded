/*
 * Click on the second option of the settings screen, which opens the rename popup through the
 * fragment's showRenamePopup.
 */
package com.draroren.loulilouwai.ui.view;

import android.view.View;

class ZigBeeSDSettingSecondOptionClickListener implements View.OnClickListener {
    final ZigBeeSDSettingFragment fragment;
    ZigBeeSDSettingSecondOptionClickListener(ZigBeeSDSettingFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onClick(View v) {
        fragment.showRenamePopup();
    }
}
