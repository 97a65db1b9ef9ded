/*
 * Click handler that only opens the settings fragment's delete dialog; it deletes nothing itself.
 */
package com.draroren.loulilouwai.ui.view;

import android.view.View;

class DeleteDeviceClickListener implements View.OnClickListener{
    final SDSettingFragment fragment;
    DeleteDeviceClickListener(SDSettingFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onClick(View v) {
        this.fragment.showDeleteDialog();
    }
}
