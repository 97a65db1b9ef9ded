/*
 * Lets the user type a complaint about one order and posts it to the complaint endpoint with the
 * order number and user id. After the activity is created, the order number is read from the host
 * activity's intent, the text box and submit button are bound, and submit clicks are routed to
 * onClick. A click copies the text into content, validates it with check, and only then sends.
 * ComplaintCallback reads the reply's "info" field. On success it finishes the host activity with
 * result code 1996; on failure it shows the error message as a toast.
 */
package com.draroren.loulilouwai.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.VolleyError;
import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.request.ApiRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description: 订单投诉
 * 
 */

@SuppressLint("ValidFragment")
public class OrderComplaintFragment extends BaseFragment{

	private EditText contentEdit;
	private Button submitButton;
	
	private String orderNumber;
	private String content;
	private String type;
	
	public OrderComplaintFragment() {
		super();
	}

	public OrderComplaintFragment(Activity activity) {
		super();
		this.hostActivity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(R.layout.order_complaint_layout, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setTitle("订单投诉");
		setLeftBtnVisible();
		// Both extras come from the intent that started the host activity; if the extra is absent,
		// the order number is sent as null.
		orderNumber = hostActivity.getIntent().getStringExtra("order_number");
		type = hostActivity.getIntent().getStringExtra("type");
		bindViews();
		setClickListeners();
	}
	
	private void bindViews() {
		View view = getView();
		contentEdit = (EditText) view.findViewById(R.id.order_complaint_layout_ev);
		submitButton = (Button) view.findViewById(R.id.order_complaint_layout_ok_btn);
	}

	private void setClickListeners() {
		// The fragment itself is the listener, so submit clicks arrive in onClick below.
		submitButton.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		int viewId = v.getId();
		if (viewId == R.id.order_complaint_layout_ok_btn) {
			// The text is copied into the field before check runs, because check reads the field
			// rather than the view.
			content = contentEdit.getText().toString();
			if (check()) submitComplaint();
		}
	}

	private void submitComplaint() {
		Map<String, String> data = new HashMap<String, String>();
		data.put("order_number", orderNumber);
		data.put("content", content);
		data.put("user_id", loadUserEntity(hostActivity).getUserId());
		new ComplaintCallback(hostActivity, 
									   getResources().getString(R.string.please_wait_a_latter), 
									   true, false)
		        .getJsonObjectRequest("https://app.example/api/index.php?s=/Jmobile/MyCommodityOrder/submitComplain", data);
	}
	
	/**
	 * 检查投诉输入，通过检查返回true
	 */
	public boolean check() {
		boolean succeed = true;
		// Only an exactly empty string is rejected; text made only of spaces passes.
		if (content.equals("")) {
			succeed = false;
			showToast("投诉内容不可为空", hostActivity);
		} 
		return succeed;
	}
	
	private class ComplaintCallback extends ApiRequest<String> {

		public ComplaintCallback(Activity activity, String message, boolean cancelable, boolean showLoader) {
			super(activity, message, cancelable, showLoader);
		}

		@Override
		public String parJson(JSONObject json) {
			String info = null;
			try {
				info = json.getString("info");
			} catch (JSONException e) {
				e.printStackTrace();
				// Recording a parse error makes onSuccess skip finishing, since info stays null as
				// well.
				lastError = new VolleyError("JSON解析错误");
			}
			return info;
		}

		@Override
		public void onSuccess(String result) {
			// Both conditions must hold; a reply without "info" leaves the screen open with no
			// message.
			if (lastError == null && result != null) {
				Intent intent = new Intent();
				// The activity that started this one for a result receives code 1996 with an empty
				// intent.
				activity.setResult(1996, intent);
				activity.finish();
			}
		}

		@Override
		public void onFailed(VolleyError error) {
			OrderComplaintFragment.this.showToast(error.getMessage(), activity);
		}
		
	}
}
