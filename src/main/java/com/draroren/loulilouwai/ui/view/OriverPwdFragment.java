/*
 * Lets the user type the password for the account shown, then checks it by logging in through
 * UserApi with the stored phone number and the password's MD5 hash. The layout is reused from a
 * real-name screen, with its hint and label replaced. A non-cancelable loading dialog covers the
 * time from submit to the callback. On result 0 the credentials are saved, MySmartDeviceActivity
 * opens and the host finishes; otherwise a toast reports a wrong password.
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
import com.draroren.loulilouwai.ez.widget.LoadingDialog;
import com.draroren.loulilouwai.utils.LogUtils;
import com.draroren.loulilouwai.utils.StringUtils;
import com.zenlavex.homemate.api.UserApi;
import com.zenlavex.homemate.api.listener.BaseResultListener;
import com.zenlavex.homemate.event.BaseEvent;

/**
 * 手动输入欧瑞博密码
 * 
 */
@SuppressLint("ValidFragment")
public class OriverPwdFragment extends BaseFragment {

	private TextView accountText;

	private EditText pwdInput;

	private LoadingDialog loadingDialog;
	/**
	 * The trimmed input, kept in a field so the callback can hash it again when saving.
	 */
	String password;

	public OriverPwdFragment() {

	}

	public OriverPwdFragment(Activity a_activity) {
		hostActivity = a_activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.updata_user_real_name, null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setTitle("手动输入欧瑞博密码");
		setLeftBtnVisible();

		setRightBtnText("确认");
		setRightBtnVisible();

		bindViews();
	}

	private void bindViews() {
		View view = getView();

		pwdInput = (EditText) view.findViewById(R.id.updata_info_real_name_ev);
		pwdInput.setHint("请输入密码");

		accountText = (TextView) view.findViewById(R.id.old_realname);
		accountText.setText("您的帐号为：" + loadUserEntity(hostActivity).getUserName());
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.right_btn:
			password = pwdInput.getText().toString().trim();

			if (StringUtils.isEmpty(password)) {
				showToast("密码不能为空", hostActivity);
				return;
			}
			// The dialog is shown before the request starts, and both callback branches dismiss
			// it.
			showLoadingDialog("登录中...");
			verifyPassword();
			break;
		case R.id.left_btn:
			hostActivity.finish();
			break;
		}
	}

	/**
	 * 显示加载对话框
	 */
	void showLoadingDialog(String text) {
		// A new dialog is created on each call. Because it is not cancelable, the user cannot
		// close it before the callback arrives.
		loadingDialog = new LoadingDialog(hostActivity,
				android.R.style.Theme_Translucent_NoTitleBar);
		loadingDialog.setCancelable(false);
		loadingDialog.show();
	}

	/**
	 * 隐藏加载对话框
	 */
	void hideLoadingDialog() {
		// Requires a prior showLoadingDialog call; otherwise loadingDialog is null.
		loadingDialog.dismiss();
	}

	/**
	 * 校验密码
	 */
	private void verifyPassword() {
		UserApi.loginByMd5Password(
				loadUserEntity(hostActivity).getUserTel(),
				StringUtils.md5(password), new BaseResultListener() {
					@Override
					public void onResultReturn(BaseEvent result) {
						LogUtils.d(result.getResult() + "---------"
								+ result.getUid());
						// A result of 0 is the only case treated as success.
						if (result.getResult() == 0) {
							// Saves the phone number with the MD5 hash, not the plain password.
							saveOriboAccount(loadUserEntity(hostActivity)
									.getUserTel(), StringUtils.md5(password));
							hideLoadingDialog();
							Intent intent = new Intent(hostActivity,
									MySmartDeviceActivity.class);
							startActivity(intent);
							hostActivity.finish();
						} else {
							hideLoadingDialog();
							showToast("密码错误", hostActivity);
						}
					}
				});
	}

}
