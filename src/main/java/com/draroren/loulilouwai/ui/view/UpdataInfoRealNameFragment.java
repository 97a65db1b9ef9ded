/*
 * Shows the current real name from the "name" intent extra and lets the user submit a new one with
 * the title bar's right button. RealNameUpdateRequest posts the trimmed text with the user id to
 * the user_real_name endpoint. When the reply's "info" parses, that value is saved locally and the
 * activity finishes with result code 30. Empty input only shows a toast, and the left button
 * closes the screen without setting a result.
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

import com.android.volley.VolleyError;
import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.request.ApiRequest;
import com.draroren.loulilouwai.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改用户的真实姓名
 */
@SuppressLint("ValidFragment")
public class UpdataInfoRealNameFragment extends BaseFragment {

	private EditText realNameEditText;// 用户输入的新真实姓名
	private TextView oldRealNameText;
	// 原始的真实姓名
	private String originalRealName;

	private String newRealName;

	public UpdataInfoRealNameFragment() {
	}

	public UpdataInfoRealNameFragment(Activity activity) {
		this.hostActivity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View childView = inflater.inflate(R.layout.updata_user_real_name, null);
		return childView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setTitle(R.string.real_name_change);
		setLeftBtnVisible();
		setRightBtnText("确认");
		setRightBtnVisible();
		// Read after the title bar setup but before bindViews, which fills the edit box and label
		// from it; a null or empty extra leaves both blank.
		originalRealName = this.getActivity().getIntent().getStringExtra("name");
		bindViews();
	}

	private void bindViews() {
		View view = this.getView();
		realNameEditText = (EditText) view
				.findViewById(R.id.updata_info_real_name_ev);
		oldRealNameText = (TextView) view.findViewById(R.id.old_realname);
		if (!StringUtils.isEmpty(originalRealName)) {
			realNameEditText.setText(originalRealName);
			// Placing the selection at the name's length puts the cursor after the last character.
			realNameEditText.setSelection(originalRealName.length());
			oldRealNameText.setText("原始的真实姓名：" + originalRealName);
		}
	}
	
	@Override
	public void onClick(View view) {
		super.onClick(view);
		int id = view.getId();
		if (id == R.id.right_btn) {// 提交
			// Trimmed first, so input of only spaces counts as empty and is refused.
			newRealName = realNameEditText.getText().toString().trim();
			if (!StringUtils.isEmpty(newRealName)) {
				// Despite its name, submitRealName sends the real-name update request.
				submitRealName();
			} else
				showToast("请输入真实姓名", hostActivity);
		} else if (id == R.id.left_btn) { // 返回
			hostActivity.finish();
		}
	}

	private void submitRealName() {
		/**
		 * Jmobile/User/user_real_name 接口名 请求参数 user_id - string, 用户id
		 * user_real_name - string, 用户真实姓名
		 */
		Map<String, String> params = new HashMap<String, String>();
		// The same user id is sent under both user_uid and user_id.
		params.put("user_uid", loadUserEntity(hostActivity).getUserId());
		params.put("user_id", loadUserEntity(hostActivity).getUserId());
		params.put("user_real_name", newRealName);
		// By the constructor's parameter names, true shows the loading dialog with the please-wait
		// text and false is passed as isSession.
		RealNameUpdateRequest requst = new RealNameUpdateRequest(hostActivity,
				getResources().getString(R.string.please_wait_a_latter), true,
				false);
		requst.getJsonObjectRequest("https://service.example/app/index.php?s=/Jmobile/User/user_real_name", params);
	}

	private class RealNameUpdateRequest extends ApiRequest<String> {

		public RealNameUpdateRequest(Activity context, String msg,
				boolean showLoading, boolean isSession) {
			super(context, msg, showLoading, isSession);
		}

		@Override
		public String parJson(JSONObject json) {
			String realname = null;// 个人信息数据
			try {
				// The saved real name comes from the reply's "info" field; if that is missing,
				// lastError is set and null is returned.
				realname = json.getString("info");
			} catch (JSONException e) {
				e.printStackTrace();
				lastError = new VolleyError("JSON解析错误");
			}
			return realname;
		}

		@Override
		public void onSuccess(String realname) {
			// The screen closes only when parsing succeeded with a name, and the name stored is
			// the server's value, not the typed text.
			if (lastError == null) {
				if (realname != null) {
					UpdataInfoRealNameFragment.this.saveRealName(realname,activity);
					Intent intent = new Intent();
					activity.setResult(30, intent);
					activity.finish();
				}

			}
		}

		@Override
		public void onFailed(VolleyError volleyError) {
			// The Volley error message is shown as a toast and the screen stays open.
			UpdataInfoRealNameFragment.this.showToast(volleyError.getMessage(), activity);
		}
	}
}
