/*
 * Dialog button handler for step 2 that closes the dialog and then finishes the fragment's host
 * activity, which ends the flow whatever button was pressed.
 */
package com.draroren.loulilouwai.ui.view;

import android.content.DialogInterface;

class Step2ExitDialogListener implements DialogInterface.OnClickListener{
	
	final AddMultiFunctionStep2Fragment fragment;

	Step2ExitDialogListener(AddMultiFunctionStep2Fragment fragment){
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		fragment.hostActivity.finish();
	}

}
