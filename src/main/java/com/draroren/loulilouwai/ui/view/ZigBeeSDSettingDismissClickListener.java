/*
 * Dialog button that only dismisses its dialog; it stores the settings fragment but never uses it,
 * so nothing on the screen changes.
 */
package com.draroren.loulilouwai.ui.view;

import android.content.DialogInterface;

class ZigBeeSDSettingDismissClickListener implements DialogInterface.OnClickListener {
    final ZigBeeSDSettingFragment fragment;
    ZigBeeSDSettingDismissClickListener(ZigBeeSDSettingFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
