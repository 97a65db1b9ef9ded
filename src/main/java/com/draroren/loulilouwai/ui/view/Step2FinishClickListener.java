/*
 * Ends step 2 on a click: it stops the host activity's search and the fragment's countdown timer,
 * then finishes the host activity.
 */
package com.draroren.loulilouwai.ui.view;

import android.content.Intent;
import android.view.View;

class Step2FinishClickListener implements View.OnClickListener{

	final AddMultiFunctionStep2Fragment fragment;
	
	Step2FinishClickListener(AddMultiFunctionStep2Fragment fragment){
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v) {
		((AddMultiFunctionActivity)fragment.hostActivity).cancelSearch();
		fragment.countDownTimer.cancel();
		// Result code 1996 with an intent for the socket-type activity is set only when the button
		// text reads "完成"; in any other case the activity finishes without a result being set
		// here.
		if("完成".equals(fragment.cancelText.getText().toString())){
			Intent billIntent = new Intent(fragment.hostActivity, AddDeviceChoiceIntelligentSocketTypeActivity.class);
			fragment.hostActivity.setResult(1996, billIntent);
		}
		fragment.hostActivity.finish();
	}

}
