/*
 * Click handler on step 1 that tells the host activity to move to the next step; the host must be
 * an AddSmartHostActivity or the cast fails.
 */
package com.draroren.loulilouwai.ui.view;

import android.view.View;

class HostStep1NextClickListener implements View.OnClickListener {
    final AddSmartHostStep1Fragment fragment;

        HostStep1NextClickListener(AddSmartHostStep1Fragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onClick(View v) {
        ((AddSmartHostActivity) fragment.hostActivity).nextStep();
    }
}
