/*
 * Runs when the feedback popup closes. It sets the activity window's alpha back to fully opaque,
 * undoing the 0.4 dimming set by showPopup, then selects the pen button and deselects the text
 * button.
 */
package com.quatadex.android.ui.overlay;

import android.app.Activity;
import android.view.WindowManager;
import android.widget.PopupWindow;

class FeedbackDismissListener implements
PopupWindow.OnDismissListener {
	final FeedbackOverlay owner;
	final Activity activity;
	
	FeedbackDismissListener(FeedbackOverlay owner,Activity activity) {
		this.owner = owner;
		this.activity = activity;
	}

	@Override
	public void onDismiss() {
		WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
		layoutParams.alpha = 1;
		activity.getWindow().setAttributes(layoutParams);

		owner.penButton.setSelected(true);
		owner.textButton.setSelected(false);
	}

}
