/*
 * Base activity that gives subclasses one reused, centered, long toast, a non-cancelable loading
 * dialog, and error text taken from string resources named "error_code_" plus a status code. No
 * toast is shown while toastEnabled is false or the activity is finishing, and empty text is never
 * shown.
 */
package com.draroren.loulilouwai.ez.ui;

import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.draroren.loulilouwai.ez.widget.LoadingDialog;
import com.draroren.loulilouwai.ui.view.BaseActivity;

public class RootActivity extends BaseActivity {

	private static boolean isPaused = false;
	public static boolean isTopActivity = false;
	
	private LoadingDialog loadingDialog;

	/**
	 * A single Toast is reused, so later calls replace its text instead of stacking new toasts.
	 */
	private Toast toast = null;

	private boolean toastEnabled = true;
	
	protected int resultCode = -1;

	protected void showToast(int resId) {
		if (!toastEnabled || isFinishing()) {
			return;
		}
		String text = getString(resId);
		if (TextUtils.isEmpty(text)) {
			return;
		}
		if (toast == null) {
			toast = Toast.makeText(this, text, Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
		} else {
			toast.setText(text);
		}
		toast.show();
	}

	protected void showToastWithCode(int resId, int statusCode) {
		if (!toastEnabled || isFinishing()) {
			return;
		}
		
		String text = getString(resId);
		
		// For example, status 5 with a resource error_code_5 shows that resource's text alone.
		// Without such a resource it shows "text (5)", and status 0 keeps the plain text.
		if (statusCode != 0) {
			int errorId = getErrorStringId(statusCode);
			if (errorId != 0) {
				text = getString(errorId);
			} else {
				text += " (" + statusCode + ")";
			}
		}
		if (TextUtils.isEmpty(text)) {
			return;
		}
		if (toast == null) {
			toast = Toast.makeText(this, text, Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
		} else {
			toast.setText(text);
		}
		toast.show();
	}
	
	protected void showToastMessage(CharSequence text) {
		if (!toastEnabled || isFinishing()) {
			return;
		}
		if (text == null || text.equals("")) {
			return;
		}
		if (toast == null) {
			toast = Toast.makeText(this, text, Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
		} else {
			toast.setText(text);
		}
		toast.show();
	}
	
	protected int getErrorStringId(int statusCode) {
		// getIdentifier returns 0 when no resource matches, and callers treat 0 as having no
		// specific message.
		return getResources().getIdentifier("error_code_" + statusCode,
				"string", getPackageName());
	}

	public void showLoadingDialog(int stringId) {
		// Each call creates a new dialog and overwrites the field, so dismissLoadingDialog can
		// reach only the latest one.
		loadingDialog = new LoadingDialog(this,
				android.R.style.Theme_Translucent_NoTitleBar);
		loadingDialog.setMessage(getString(stringId));
		loadingDialog.setCancelable(false);
		loadingDialog.show();
	}

	public void dismissLoadingDialog() {
		if (null != loadingDialog && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	protected String buildErrorMessage(int defaultStringId, int errorStringId) {
		StringBuffer message = new StringBuffer();

		// errorStringId is a status code, not a resource id, and it is resolved through
		// getErrorStringId just as in showToastWithCode.
		if (errorStringId != 0) {
			int errorId = getErrorStringId(errorStringId);
			if (errorId != 0) {
				message.append(getString(errorId));
			} else {
				message.append(getString(defaultStringId)).append(" (")
						.append(errorStringId).append(")");
			}
		} else {
			message.append(getString(defaultStringId));
		}
		return message.toString();
	}
	
	protected void removeHandlerCallbacks(Handler handler) {
		if (handler != null) {
			// A null token removes every pending callback and message on the handler.
			handler.removeCallbacksAndMessages(null);
		}
	}
}
