/*
 * Lets a signed-in user change their password. Three inputs are checked locally, including a
 * comparison of the MD5 of the old password with the stored hash, and only then is the change sent
 * as MD5 hashes of both passwords. A status of 1 stores the new hash locally and for the saved
 * account, then closes the activity; any other outcome leaves the screen open.
 */
package com.draroren.loulilouwai.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.VolleyError;
import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.request.ApiRequest;
import com.draroren.loulilouwai.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class UpdatePassFragment extends BaseFragment {

	private EditText oldPasswordInput;
	private EditText newPasswordInput;
	private EditText confirmPasswordInput;
	private Button verifyButton;

	public UpdatePassFragment() {
		super();
	}

	/**
	 * Keeps the activity used for toasts, stored credentials and finishing.
	 */
	public UpdatePassFragment(Activity hostActivity) {
		super();
		this.hostActivity = hostActivity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(R.layout.update_pass_layout, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		setTitle(R.string.update_pass);
		setLeftBtnVisible();
		
		bindViews();
		setClickListeners();
	}

	private void bindViews() {
		View view = getView();
		oldPasswordInput = (EditText) view.findViewById(R.id.update_pass_layout_oldpsw);
		newPasswordInput = (EditText) view.findViewById(R.id.update_pass_layout_newpsw);
		confirmPasswordInput = (EditText) view.findViewById(R.id.update_pass_layout_renewpsw);
	    verifyButton = (Button) view.findViewById(R.id.update_pass_layout_verification_btn);
	}

	private void setClickListeners() {
		// The fragment itself is the listener; only the verify button is routed to onClick.
		verifyButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {		
		case R.id.update_pass_layout_verification_btn:
			validateAndSubmit();		
			break;
		}
	}

	// 输入校验通过后提交修改密码请求
	private void validateAndSubmit() {
		if (validateInput()) {
			requestPasswordUpdate();
		}
	}

	/**
	 * Runs the checks in order and toasts only the first failure. For example, with the correct
	 * old password, new 654321 and confirm 654320, it passes the hash, length and sameness checks
	 * and stops at 两次输入密码不一致.
	 */
	private boolean validateInput() {
		boolean isOK = false;

		if (StringUtils.isEmpty(oldPasswordInput.getText().toString().trim())) {
			showToast("请输入原密码", hostActivity);
		} else if (StringUtils.isEmpty(newPasswordInput.getText().toString().trim())) {
			showToast("请输入新密码", hostActivity);
		} else if (StringUtils.isEmpty(confirmPasswordInput.getText()
				.toString().trim())) {
			showToast("请输入确认密码", hostActivity);
		} else if (!StringUtils.md5(oldPasswordInput.getText().toString().trim()).equals(getPass(hostActivity))) {
			showToast("原密码错误", hostActivity);
		} else if(newPasswordInput.getText().toString().length()<6){
			showToast("请输入6~16位的新密码",hostActivity);
		} else if(oldPasswordInput.getText().toString().trim().equals(newPasswordInput.getText().toString().trim())){
			showToast("新密码不可以与原密码相同",hostActivity);
		} else if (!newPasswordInput.getText().toString().trim().equals(confirmPasswordInput.getText()
				.toString().trim())) {
			showToast("两次输入密码不一致", hostActivity);
		} else {
			isOK = true;
		}

		return isOK;
	}
	
	private void requestPasswordUpdate(){
		String url = "https://server.example/app/index.php?s=/Jmobile/User/userUpdatePwd";
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", loadUserEntity(hostActivity).getUserId());
		// Both passwords reach the server only as MD5 hashes of the input text.
		params.put("old_password", StringUtils.md5(oldPasswordInput.getText()
				.toString()));
		params.put("new_password", StringUtils.md5(newPasswordInput.getText()
				.toString()));
		PasswordUpdateTask task = new PasswordUpdateTask(hostActivity, 
				getResources().getString(R.string.please_wait_a_latter),true,true);
		task.getJsonObjectRequest(url, params);
	}

	/**
	 * 修改密码
	 * */
	private class PasswordUpdateTask extends ApiRequest<String> {

		public PasswordUpdateTask(Activity activity, String progress_msg,
				boolean shouldDialogCancelable, boolean shouldExceptionShowToast) {
			super(activity, progress_msg, shouldDialogCancelable,
					shouldExceptionShowToast);
		}

		@Override
		public String parJson(JSONObject json) {

			String status = null;
			try {
				status = json.getString("status");
			} catch (JSONException e) {
				e.printStackTrace();
				lastError =new VolleyError("JSON解析错误");
			}
			return status;
		}

		/**
		 * Stores the new hash in two places, so the next change compares against it through
		 * getPass and the saved account matches it.
		 */
		@Override
		public void onSuccess(String status) {
			if (null != lastError) {
				return;
			}
			if (null != status) {
				if ("1".equals(status)) {
					UpdatePassFragment.this.savePass(StringUtils.md5(newPasswordInput.getText()
							.toString()),activity);
					UpdatePassFragment.this.saveOriboAccount(getStoredUser(activity).getTel(),
							StringUtils.md5(newPasswordInput.getText()
									.toString()));
					activity.finish();
				}
			}
		}

		@Override
		public void onFailed(VolleyError volleyError) {
		}
	}
	
}
