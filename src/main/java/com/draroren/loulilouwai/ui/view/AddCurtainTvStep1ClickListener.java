/*
 * Advances the add-curtain flow: a click casts the fragment's host to AddCurtainTvActivity and
 * calls nextStep, so any other host throws ClassCastException.
 */
package com.draroren.loulilouwai.ui.view;

import android.view.View;

class AddCurtainTvStep1ClickListener implements View.OnClickListener {
    final AddCurtainTvStep1Fragment fragment;
    AddCurtainTvStep1ClickListener(AddCurtainTvStep1Fragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onClick(View v) {
        ((AddCurtainTvActivity)fragment.hostActivity).nextStep();
    }
}
