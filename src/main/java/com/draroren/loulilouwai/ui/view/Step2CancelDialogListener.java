/*
 * Dialog button handler for step 2 that closes the dialog and starts searching again through the
 * host AddMultiFunctionActivity, whichever button was pressed.
 */
package com.draroren.loulilouwai.ui.view;

import android.content.DialogInterface;

class Step2CancelDialogListener implements DialogInterface.OnClickListener{

	final AddMultiFunctionStep2Fragment fragment;
	
	Step2CancelDialogListener(AddMultiFunctionStep2Fragment fragment){
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		((AddMultiFunctionActivity)fragment.hostActivity).startSearch();
	}

}
