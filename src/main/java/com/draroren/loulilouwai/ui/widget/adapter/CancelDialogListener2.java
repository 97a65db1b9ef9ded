package com.draroren.loulilouwai.ui.widget.adapter;

import android.content.DialogInterface;

class CancelDialogListener2 implements android.content.DialogInterface.OnClickListener {
	final MyAddressAdapter adapter;

	CancelDialogListener2(MyAddressAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Closes without notifying the listener.
		dialog.dismiss();
	}
}
