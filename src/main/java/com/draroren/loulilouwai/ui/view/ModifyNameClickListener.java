/*
 * Click handler that only opens the settings fragment's rename dialog; it does not change the name
 * itself.
 */
package com.draroren.loulilouwai.ui.view;

import android.view.View;

class ModifyNameClickListener implements View.OnClickListener{
    final SDSettingFragment fragment;
    ModifyNameClickListener(SDSettingFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onClick(View v) {
        this.fragment.showRenameDialog();
    }
}
