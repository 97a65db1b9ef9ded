/*
 * Click listener that finishes the CaptureActivity it was given, whatever view was clicked.
 */
package com.draroren.loulilouwai.ez.ui;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
	  final CaptureActivity activity;
	  
	  FinishClickListener(CaptureActivity activity){
		  this.activity=activity;
	  }

	  @Override
	  public void onClick(View v) {
		activity.finish();
	  }
}
