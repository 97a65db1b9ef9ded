/*
 * Provides a complaint form that reads the partake id from the host intent and sends user_id,
 * partake_id and content through SubmitComplainTask when the submit button is clicked with
 * non-empty text. The task pulls the response's "info" string, and only an exact success message
 * with no parse error shows a toast and finishes the host activity.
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
import com.draroren.loulilouwai.core.request.NetworkTask;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class WelfareTousuFragment extends BaseFragment{
	/**
	 * Read from the host intent's "id" extra; getStringExtra yields null when that extra is
	 * absent, and that null goes into the request map as is.
	 */
	private String partakeId;

	private EditText contentEdit;
	private Button submitButton;
	
	/**
	 * Snapshot of the text box taken on each submit click; validateContent and submitComplaint
	 * both read it, so it must be set before either runs.
	 */
	private String content;
	
	public WelfareTousuFragment() {
	}
	
	public WelfareTousuFragment(Activity act) {
		this.activity = act;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(R.layout.mine_welfare_tousu_layout, null);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setTitle("投诉");
		initTitleBar();
		partakeId = activity.getIntent().getStringExtra("id");
		// initViews must run before setClickListener, because it assigns submitButton, which
		// setClickListener dereferences.
		initViews();
		setClickListener();
	}
	

	private void initViews() {
		View view = getView();
		contentEdit = (EditText)view.findViewById(R.id.welfare_tousu_ev);
		submitButton = (Button)view.findViewById(R.id.tousu_ok_btn);
	}
	
	private void setClickListener() {
		submitButton.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.tousu_ok_btn) {
			content = contentEdit.getText().toString();
			if (validateContent()) {
				submitComplaint();
			}
		}
	}

	private void submitComplaint() {
		Map<String,String> params = new HashMap<String,String>();
		params.put("user_id", loadUserEntity(activity).getUserId());
		params.put("partake_id", partakeId);
		params.put("content", content);
		// The two flags set cancelableOnTouchOutside to true and cancelableOnBackPressed to false
		// for the loading hint.
		new SubmitComplainTask(activity, getResources()
				.getString(R.string.please_wait_a_latter), true, false)
				.request("https://api.example/app/index.php?s=/Jmobile/MyActivity/submitComplain", params);
	}
	/**
	 * 验证投诉信息
	 * 
	 * @return 投诉内容是否有效
	 */
	public boolean validateContent() {
		boolean effective = true;
		// Only exactly empty text fails; text made only of spaces or line breaks passes and is
		// submitted.
		if (content.equals("")) {
			effective = false;
			showToast("投诉内容不可为空", activity);
		} 
		return effective;
	}
	
	private class SubmitComplainTask extends NetworkTask{
		public SubmitComplainTask(Activity activity, String loadingHintText,
				boolean cancelableOnTouchOutside, boolean cancelableOnBackPressed) {
			super(activity, loadingHintText, cancelableOnTouchOutside, cancelableOnBackPressed);
		}

		@Override
		public Object parseResponse(JSONObject rootJson) {
			return parseInfo(rootJson);
		}

		@Override
		public void onSuccess(Object result) {
			onComplaintResult( (String)result);
		}

		@Override
		public void onFailure(VolleyError error) {
		}
		
		public String parseInfo(final JSONObject response) {
			String info = null;
			try {
				info = response.getString("info");
			} catch (JSONException e) {
				e.printStackTrace();
				// Setting the inherited error field makes onComplaintResult ignore this response
				// even though null is returned.
				error = new VolleyError("JSON解析错误");
			}
			return info;
		}
		
		public void onComplaintResult(String result) {
			// Any other info text, a null result or a recorded error leaves the form open with no
			// message.
			if ((error == null) && (result != null)
					&& result.equals("投诉成功")) {;
						WelfareTousuFragment.this.showToast("投诉成功", activity);
				activity.finish();
			} 
		}
	}
}
