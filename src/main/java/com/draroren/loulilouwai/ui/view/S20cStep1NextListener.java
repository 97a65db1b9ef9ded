/*
 * Click handler on step 1 that only hides the activity's loading indicator. The host must be
 * AddS20cActivity, or the cast throws.
 */
package com.draroren.loulilouwai.ui.view;

import android.view.View;

class S20cStep1NextListener implements View.OnClickListener {
    final AddS20cStep1Fragment fragment;

    S20cStep1NextListener(AddS20cStep1Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        ((AddS20cActivity) fragment.hostActivity).dismissLoading();
    }
}
