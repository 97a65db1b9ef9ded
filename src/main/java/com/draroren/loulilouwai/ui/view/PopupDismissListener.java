/*
 * When the popup closes, hides the fragment's glass overlay view, using GONE so it also leaves the
 * layout.
 */
package com.draroren.loulilouwai.ui.view;

import android.view.View;
import android.widget.PopupWindow;

class PopupDismissListener implements PopupWindow.OnDismissListener {

	final SDSettingFragment owner;

	PopupDismissListener(SDSettingFragment sdSettingFragment) {
		this.owner = sdSettingFragment;
	}

	@Override
	public void onDismiss() {
		owner.glassView.setVisibility(View.GONE);
	}
}
