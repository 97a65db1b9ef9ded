/*
 * Save button handler on the rename screen: it returns result code 1996 with an Intent naming
 * MySmartDeviceActivity and finishes the host, without reading the name field.
 */
package com.draroren.loulilouwai.ui.view;

import android.content.Intent;
import android.view.View;

class RenameSaveClickListener implements View.OnClickListener {
    final DeviceRenameFragment fragment;

    RenameSaveClickListener(DeviceRenameFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(fragment.hostActivity, MySmartDeviceActivity.class);
        fragment.hostActivity.setResult(1996, intent);
        fragment.hostActivity.finish();
    }
}
