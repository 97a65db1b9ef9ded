/*
 * Handles the reply to a rename: closes any loading dialog, then a nonzero result shows a failure
 * toast, while zero shows the new name, closes the popup and finishes with result code 12 and an
 * update flag.
 */
package com.draroren.loulilouwai.ui.view;

import android.content.Intent;

import com.draroren.loulilouwai.utils.LogUtils;
import com.zenlavex.homemate.api.listener.BaseResultListener;
import com.zenlavex.homemate.event.BaseEvent;

class UpdateResultListener implements BaseResultListener {

	final ConfirmModifyNameClickListener owner;

	UpdateResultListener(ConfirmModifyNameClickListener confirmModifyNameClickListener) {
		this.owner = confirmModifyNameClickListener;
	}

	@Override
	public void onResultReturn(BaseEvent baseEvent) {
		LogUtils.log("-------2----"+baseEvent.getResult());
		// The dialog is checked for null and visibility so dismiss runs only on a showing dialog.
		if (owner.fragment.loadingDialog != null && owner.fragment.loadingDialog.isShowing()) {
			owner.fragment.loadingDialog.dismiss();
		}
		if(baseEvent.getResult() != 0){
			owner.fragment.showToast("修改失败", owner.fragment.hostActivity);
		}else {
			owner.fragment.nameText.setText(owner.fragment.newName);
			owner.fragment.popupWindow.dismiss();
			Intent intent  = new Intent();
			intent.putExtra("update", true);
			owner.fragment.hostActivity.setResult(12,intent);
			owner.fragment.hostActivity.finish();
		}
	}
}
