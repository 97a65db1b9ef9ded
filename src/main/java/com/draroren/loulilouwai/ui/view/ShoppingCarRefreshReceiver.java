/*
 * Broadcast receiver that reloads the owning fragment's cart, calling loadCart with both flags
 * false, only for the refresh-shopping-car action; other actions are ignored.
 */
package com.draroren.loulilouwai.ui.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.draroren.loulilouwai.utils.LogUtils;

class ShoppingCarRefreshReceiver extends BroadcastReceiver {

	final ShoppingCarFragment owner;

	ShoppingCarRefreshReceiver(ShoppingCarFragment shoppingCarFragment) {
		super();
		this.owner = shoppingCarFragment;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if("com.intent.action.REFRESH_SHOPPING_CAR".equals(intent.getAction())){
			LogUtils.log(owner.logTag, "refresh-----");
			owner.loadCart(false, false);
		}
	}
}
