/*
 * Dialog button handler that only dismisses the dialog; the stored fragment reference is not read
 * here.
 */
package com.draroren.loulilouwai.ui.view;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {

	final UpdatePersonalInfoFragment owner;

	CancelDialogListener(UpdatePersonalInfoFragment updatePersonalInfoFragment) {
		this.owner = updatePersonalInfoFragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
