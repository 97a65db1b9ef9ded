/*
 * Delete-button handler for one address row: on click it sends the contact name of the address at
 * the stored position to confirmDelete.
 */
package com.draroren.loulilouwai.ui.widget.adapter;

import android.view.View;


class AddressDeleteListener implements View.OnClickListener {
	final MyAddressAdapter adapter;
	final int position;

	AddressDeleteListener(MyAddressAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		adapter.confirmDelete(adapter.addresses.get(position).getContactName());
	}
}
