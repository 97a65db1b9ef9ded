package com.draroren.loulilouwai.ui.widget.adapter;

import android.content.Context;

/**
 * Grid of merchant types: icon and name, as the service type grid shows them.
 */
public class MerchantTypeAdapter extends DoorTypeAdapter {

	public MerchantTypeAdapter(Context context) {
		super(context);
	}
}
