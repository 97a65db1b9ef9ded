/*
 * Moves the add-multi-function flow on to its next step by calling nextStep on the step-1
 * fragment's host activity, which must be an AddMultiFunctionActivity.
 */
package com.draroren.loulilouwai.ui.view;

import android.view.View;

class Step1ClickListener implements View.OnClickListener {

	final AddMultiFunctionStep1Fragment fragment;

	Step1ClickListener(
			AddMultiFunctionStep1Fragment addMultiFunctionStep1Fragment) {
		fragment = addMultiFunctionStep1Fragment;
	}

	@Override
	public void onClick(View v) {
		((AddMultiFunctionActivity) fragment.hostActivity).nextStep();
	}

}
