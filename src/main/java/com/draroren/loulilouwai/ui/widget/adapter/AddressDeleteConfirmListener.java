/*
 * Positive-button handler for the address delete dialog: it passes the stored id to the adapter
 * listener's deleteAddress, then dismisses the dialog.
 */
package com.draroren.loulilouwai.ui.widget.adapter;

import android.content.DialogInterface;

class AddressDeleteConfirmListener implements android.content.DialogInterface.OnClickListener {
	final MyAddressAdapter adapter;
	final String addressId;

	AddressDeleteConfirmListener(MyAddressAdapter adapter, String addressId) {
		this.adapter = adapter;
		this.addressId = addressId;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The id is fixed when this listener is built.
		adapter.listener.deleteAddress(addressId);
		dialog.dismiss();
	}
}
