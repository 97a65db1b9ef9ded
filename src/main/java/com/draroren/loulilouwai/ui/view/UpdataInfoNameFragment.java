/*
 * Shows the current nickname from the "name" intent extra in an edit box and lets the user submit
 * a new one with the title bar's right button. NameUpdateRequest posts the trimmed text with the
 * user id to the user_name endpoint. When the reply's "info" parses, that value is saved locally
 * and the activity finishes with result code 30. Empty input only shows a toast, and the left
 * button closes the screen without setting a result.
 */
package com.draroren.loulilouwai.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.request.ApiRequest;
import com.draroren.loulilouwai.ui.widget.ContainsEmojiEditText;
import com.draroren.loulilouwai.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改用户的昵称
 */
@SuppressLint("ValidFragment")
public class UpdataInfoNameFragment extends BaseFragment{
	private ContainsEmojiEditText nameEditText;// 用户输入的新昵称
	private TextView oldNameText;
	//原始的昵称
	private String oldName;
	private String newName;
	
	public UpdataInfoNameFragment() {
	}

	public UpdataInfoNameFragment(Activity activity) {
		this.hostActivity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View childView = inflater.inflate(R.layout.updata_user_name, null);
		return childView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Read before bindViews, which fills the edit box and label from it; a null or empty extra
		// leaves both blank.
		oldName = this.getActivity().getIntent().getStringExtra("name");
		setTitle(R.string.name_change);
		setLeftBtnVisible();
		setRightBtnText("确认");
		setRightBtnVisible();
		bindViews();
	}

	private void bindViews() {
		View view = this.getView();
		nameEditText = (ContainsEmojiEditText) view
				.findViewById(R.id.updata_info_name_ev);
		oldNameText = (TextView) view.findViewById(R.id.old_name);
		// setSelection with the name's length puts the cursor after the last character.
		if (!StringUtils.isEmpty(oldName)) {
			//设置文本
			nameEditText.setText(oldName);
			//设置光标或者Selection的位置
			nameEditText.setSelection(oldName.length());
			oldNameText.setText("原始的昵称：" + oldName);
		}
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		int id = view.getId();
		if (id == R.id.right_btn) {// 提交
			// Trimmed first, so input of only spaces counts as empty and is refused.
			newName = nameEditText.getText().toString().trim();
			if (!StringUtils.isEmpty(newName)) {
				// Despite its name, submitName sends the name-update request.
				submitName();
			} else
				showToast("昵称不能为空", hostActivity);
		} else if (id == R.id.left_btn) {// 返回
			hostActivity.finish();
		}
	}

	private void submitName() {
		/**
		 * Jmobile/User/user_name 接口名 请求参数 user_uid - string, 用户id user_name -
		 * string, 用户昵称
		 */
		Map<String, String> params = new HashMap<String, String>();
		// The same user id is sent under both user_uid and user_id.
		params.put("user_uid", loadUserEntity(hostActivity).getUserId());
		params.put("user_id", loadUserEntity(hostActivity).getUserId());
		params.put("user_name", newName);
		// By the constructor's parameter names, true shows the loading dialog with the please-wait
		// text and false is passed as isSession.
		NameUpdateRequest requst = new NameUpdateRequest(hostActivity,
				getResources().getString(R.string.please_wait_a_latter), true,
				false);
		requst.getJsonObjectRequest("https://service.example/app/index.php?s=/Jmobile/User/user_name", params);
	}

	private class NameUpdateRequest extends ApiRequest<String> {

		public NameUpdateRequest(Activity context, String msg,
				boolean showLoading, boolean isSession) {
			super(context, msg, showLoading, isSession);
		}

		@Override
		public String parJson(JSONObject json) {
			String userName = null;// 个人信息数据
			try {
				// The new name comes from the reply's "info" field; if that is missing, lastError
				// is set and null is returned.
				userName = json.getString("info");
			} catch (JSONException e) {
				e.printStackTrace();
				lastError = new VolleyError("JSON解析错误");
			}
			return userName;
		}

		@Override
		public void onSuccess(String userName) {
			// Nothing happens unless parsing succeeded with a name, and the name saved is the
			// server's value, not the typed text.
			if (lastError == null) {
				if (userName != null) {
					UpdataInfoNameFragment.this.saveUserName(userName,activity);
					Intent intent = new Intent();
					activity.setResult(30, intent);
					activity.finish();
				}
			}
		}

		@Override
		public void onFailed(VolleyError volleyError) {
			// The Volley error message is shown as a toast and the screen stays open.
			UpdataInfoNameFragment.this.showToast(volleyError.getMessage(), activity);
		}
	}
}
