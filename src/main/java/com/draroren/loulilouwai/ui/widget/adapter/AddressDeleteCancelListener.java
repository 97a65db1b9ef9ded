/*
 * Negative-button handler for the address delete dialog: it only dismisses the dialog and leaves
 * the addresses untouched.
 */
package com.draroren.loulilouwai.ui.widget.adapter;

import android.content.DialogInterface;

class AddressDeleteCancelListener implements android.content.DialogInterface.OnClickListener {
	final MyAddressAdapter adapter;

	AddressDeleteCancelListener(MyAddressAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
