package com.draroren.loulilouwai.ui.view;

import android.content.DialogInterface;

class DialogDismissListener2 implements DialogInterface.OnClickListener {

	final ShoppingCarFragment owner;

	DialogDismissListener2(ShoppingCarFragment shoppingCarFragment) {
		this.owner = shoppingCarFragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
