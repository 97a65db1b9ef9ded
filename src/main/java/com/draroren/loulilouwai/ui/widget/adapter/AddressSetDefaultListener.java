/*
 * Default-address handler for one row: it calls setRight with the position, then sends that row's
 * contact name to setDefaultAddress.
 */
package com.draroren.loulilouwai.ui.widget.adapter;

import android.view.View;


class AddressSetDefaultListener implements View.OnClickListener {
	final MyAddressAdapter adapter;
	final int position;
	
	AddressSetDefaultListener(MyAddressAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		adapter.setRight(position);
		adapter.listener.setDefaultAddress(adapter.addresses.get(position).getContactName());
	}
}
