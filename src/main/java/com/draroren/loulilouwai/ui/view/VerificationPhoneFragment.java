/*
 * Verifies the caller's phone with an SMS code before the paid call step. onActivityCreated fills
 * the phone field from the stored user and registers smsHandler with SMSSDK. The two buttons
 * either request a code or submit one, and SMSSDK's answer comes back through smsHandler, which
 * hands it to onSmsEvent on the UI thread. Only a completed submission moves on: it copies this
 * activity's intent extras into a CallPayActivity intent, adds the default address id and
 * finishes. The handler is unregistered in onDestroy, so callbacks stop with the fragment.
 */
package com.draroren.loulilouwai.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.utils.StringUtils;

import org.json.JSONObject;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

/**
 * Checks the caller's phone with an SMS code, then passes the call request (typeName, money,
 * pushTypeId, yourmessage from WaitingCallFragment) on to CallPayActivity, with the user's default
 * address as add_id.
 */
@SuppressLint("ValidFragment")
public class VerificationPhoneFragment extends BaseFragment {

	private EditText phoneEdit, codeEdit;
	private TextView getCodeButton, nextButton;

	/**
	 * The event is reposted through runOnUiThread so the toasts and startActivity in onSmsEvent
	 * run on the UI thread; with no activity attached, the event is dropped.
	 */
	private final EventHandler smsHandler = new EventHandler() {
		@Override
		public void afterEvent(final int event, final int result, final Object data) {
			if (activity == null) return;
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					onSmsEvent(event, result, data);
				}
			});
		}
	};

	public VerificationPhoneFragment() {
	}

	public VerificationPhoneFragment(Activity context) {
		super(context);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.verification_phone_layout, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setTitle("验证手机号");
		setLeftBtnVisible();
		View view = getView();
		phoneEdit = (EditText) view.findViewById(R.id.verification_phone_layout_phone);
		codeEdit = (EditText) view.findViewById(R.id.verification_phone_layout_code);
		getCodeButton = (TextView) view.findViewById(R.id.verification_phone_layout_get_code);
		nextButton = (TextView) view.findViewById(R.id.verification_phone_layout_next);
		// The field is prefilled with the stored user's number but stays editable, and each tap
		// reads whatever the field holds at that moment.
		phoneEdit.setText(loadUserEntity(activity).getUserTel());
		getCodeButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		SMSSDK.registerEventHandler(smsHandler);
	}

	@Override
	public void onDestroy() {
		SMSSDK.unregisterEventHandler(smsHandler);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		String phone = phoneEdit.getText().toString().trim();
		if (v.getId() == R.id.verification_phone_layout_get_code) {
			// Only the trimmed length is checked: 11 characters pass, while 10 or 12 get the toast
			// and no request is sent.
			if (phone.length() != 11) {
				showToast("请输入正确的手机号", activity);
			} else {
				SMSSDK.getVerificationCode("86", phone, null, null);
			}
		} else if (v.getId() == R.id.verification_phone_layout_next) {
			String code = codeEdit.getText().toString().trim();
			if (StringUtils.isEmpty(code)) {
				showToast("请输入验证码", activity);
			} else {
				// The phone is read again on this tap, so a number edited after the code was sent
				// is the one submitted with it.
				SMSSDK.submitVerificationCode("86", phone, code);
			}
		}
	}

	private void onSmsEvent(int event, int result, Object data) {
		// Any failed event, whether a request or a submit, ends here: the message is the
		// Throwable's text when data is one, otherwise a fixed failure text.
		if (result != SMSSDK.RESULT_COMPLETE) {
			String msg = data instanceof Throwable ? ((Throwable) data).getMessage() : "验证失败";
			try {
				// the SMS service's message is JSON: its detail is what a person reads
				msg = new JSONObject(msg).getString("detail");
			} catch (Exception e) {
				// not JSON: the message as it is
			}
			showToast(msg, activity);
		} else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
			showToast("验证码已发送", activity);
		} else if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
			Intent intent = new Intent(activity, CallPayActivity.class);
			// Copying the whole incoming intent passes the call request extras on unchanged;
			// add_id is added on top of them.
			intent.putExtras(activity.getIntent());
			intent.putExtra("add_id", getDefaultAddress().getId());
			startActivity(intent);
			activity.finish();
		}
	}
}
