/*
 * Confirm-button handler that hands the item id captured when the dialog was built to the
 * fragment's deleteGood.
 */
package com.draroren.loulilouwai.ui.view;

import android.content.DialogInterface;

class ShoppingCarConfirmListener implements DialogInterface.OnClickListener {

	final ShoppingCarFragment owner;
	final String itemId;

	ShoppingCarConfirmListener(ShoppingCarFragment shoppingCarFragment, String itemId) {
		this.owner = shoppingCarFragment;
		this.itemId = itemId;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.deleteGood(itemId);
	}
}
