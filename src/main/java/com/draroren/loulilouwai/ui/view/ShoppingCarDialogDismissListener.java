/*
 * Dialog button listener that only closes the dialog, whichever button was pressed.
 */
package com.draroren.loulilouwai.ui.view;

import android.content.DialogInterface;

class ShoppingCarDialogDismissListener implements DialogInterface.OnClickListener {

	final ShoppingCarFragment owner;

	ShoppingCarDialogDismissListener(ShoppingCarFragment shoppingCarFragment) {
		this.owner = shoppingCarFragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
