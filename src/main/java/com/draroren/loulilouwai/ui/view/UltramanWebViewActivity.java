/*
 * Hosts UltramanWebViewFragment with hardware acceleration requested for the window, and routes
 * the back key. If the current URL contains "Information/index" after its first character, the
 * activity finishes; otherwise the fragment chooses between going back in its history and closing.
 */
package com.draroren.loulilouwai.ui.view;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class UltramanWebViewActivity extends BaseActivity {

	private UltramanWebViewFragment webFragment;
	long lastBackPressTime = 0l;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

		webFragment = new UltramanWebViewFragment(UltramanWebViewActivity.this);
		switchContent(webFragment);
	}

	@Override
	public void onBackPressed() {// 虚拟返回
		long pressTime = System.currentTimeMillis();
		if (webFragment.webView.getUrl().indexOf("Information/index") > 0) {// 退出应用
			finish();
		} else {
			webFragment.handleBack();
		}
		// Each press time is stored here and read nowhere else in this class.
		lastBackPressTime = pressTime;
	}

}
