/*
 * Step-1 button handler that only asks the host AddSMActivity to dismiss its loading view; the
 * cast fails for any other host type.
 */
package com.draroren.loulilouwai.ui.view;

import android.view.View;

class NextStepClickListener implements View.OnClickListener {
    final AddSMStep1Fragment fragment;

    NextStepClickListener(AddSMStep1Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        ((AddSMActivity) fragment.hostActivity).dismissLoading();
    }
}
