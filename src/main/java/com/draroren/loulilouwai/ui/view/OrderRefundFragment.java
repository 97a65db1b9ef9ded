/*
 * Collects a refund or cancellation reason for one order and submits it to the server. The order
 * number and type come from the host intent's "order_number" and "type" extras. A tap on the
 * reason text opens a dialog list built from GlobalConstants.Order.REFUND_REASONS, and choosing
 * "其它" shows a free-text input. The OK button runs check, then sends type "3" to a property
 * endpoint with user_id and any other type to the merchant endpoint with type. On a parsed
 * success, the host activity finishes with result code 1996.
 */
package com.draroren.loulilouwai.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.draroren.loulilouwai.GlobalConstants;
import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.entity.TypeEntity;
import com.draroren.loulilouwai.core.request.ApiRequest;
import com.draroren.loulilouwai.ui.widget.adapter.GoodsTypeAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class OrderRefundFragment extends BaseFragment {

	private TextView reasonText;
	EditText reasonInput;
	private Button okButton;

	ArrayList<TypeEntity> reasonList;
	private ListView typeList;

	/**
	 * Read from the host intent's "order_number" extra. It is null if the extra is absent.
	 */
	private String orderNumber;
	
	/**
	 * The "type" extra. The value "3" selects the property endpoint and sets
	 * PropertySupermarketOrdersFragment.needReload on success.
	 */
	private String refundType;

	/**
	 * "" means no reason has been picked yet, and check rejects that case.
	 */
	String reason = "";

	public OrderRefundFragment() {

	}

	public OrderRefundFragment(Activity a_activity) {
		hostActivity = a_activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.order_refund_layout, null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setTitle("退款/取消");
		setLeftBtnVisible();

		orderNumber = hostActivity.getIntent().getStringExtra("order_number");
		refundType = hostActivity.getIntent().getStringExtra("type");
		
		bindViews();
		setClickListeners();
	}

	private void bindViews() {
		View view = getView();
		reasonText = (TextView) view
				.findViewById(R.id.order_refund_layout_refund_reason);
		reasonInput = (EditText) view
				.findViewById(R.id.order_refund_layout_ev);
		okButton = (Button) view.findViewById(R.id.order_refund_layout_ok_btn);
	}

	private void setClickListeners() {
		okButton.setOnClickListener(this);
		reasonText.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.order_refund_layout_ok_btn:
			if (check()) {
				if ("3".equals(refundType)) {
					submitRefundForProperty();
				} else {
					submitRefund();
				}
			}
			break;
		case R.id.order_refund_layout_refund_reason:
			// The reason list is rebuilt on every tap, before the dialog is built from it.
			initReasonList();
			showReasonPicker(reasonText, "退款/取消原因选择");
			break;
		}
	}

	private void initReasonList() {
		reasonList = new ArrayList<TypeEntity>();
		for (int i = 0; i < GlobalConstants.Order.REFUND_REASONS.length; i++) {
			TypeEntity typeEntity = new TypeEntity();
			// Ids are 1-based, so the third reason gets id "3".
			typeEntity.setId(i + 1 + "");
			typeEntity.setName(GlobalConstants.Order.REFUND_REASONS[i]);
			reasonList.add(typeEntity);
		}
	}

	private void showReasonPicker(final TextView textView, String title) {
		LayoutInflater inflater = (LayoutInflater) hostActivity
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

		View v = inflater.inflate(R.layout.type_picker, null);
		typeList = (ListView) v.findViewById(R.id.type_list);

		GoodsTypeAdapter adapter = new GoodsTypeAdapter(hostActivity);
		typeList.setAdapter(adapter);
		adapter.setList(reasonList);

		AlertDialog.Builder builder = new AlertDialog.Builder(hostActivity);
		builder.setView(v);
		builder.setTitle(title);
		final AlertDialog dialog = builder.show();
		typeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Looks up by position in reasonList, which is the same list the adapter shows.
				TypeEntity typeEntity = reasonList.get(arg2);
				textView.setText(typeEntity.getName());
				reason = typeEntity.getName();
				// Only the "其它" choice shows the free-text box. Any other choice hides it again.
				if ("其它".equals(reason)) {
					reasonInput.setVisibility(View.VISIBLE);
				} else {
					reasonInput.setVisibility(View.GONE);
				}
				dialog.dismiss();
			}
		});
	}

	private void submitRefund() {
		// Overwrites reason with the typed text. After that, reason no longer equals "其它", so a
		// later check skips the empty-input test.
		if ("其它".equals(reason)) {
			if (!"".equals(reasonInput.getText().toString().trim())) {
				reason = reasonInput.getText().toString().trim();
			}
		}
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("order_number", orderNumber);
		paramsMap.put("refund_reason", reason);
		paramsMap.put("type", refundType);

		RefundRequest request = new RefundRequest(hostActivity,
				getResources().getString(R.string.please_wait_a_latter), true,
				true);
		request.getJsonObjectRequest(
				"https://api.example/app/index.php?s=/Jmobile/MerchantOrder/refund",
				paramsMap);
	}

	/**
	 * Same as submitRefund, except the user id is sent in place of type and the property order
	 * endpoint is used.
	 */
	private void submitRefundForProperty() {
		if ("其它".equals(reason)) {
			if (!"".equals(reasonInput.getText().toString().trim())) {
				reason = reasonInput.getText().toString().trim();
			}
		}
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("order_number", orderNumber);
		paramsMap.put("refund_reason", reason);
		paramsMap.put("user_id", loadUserEntity(hostActivity).getUserId());

		RefundRequest request = new RefundRequest(hostActivity,
				getResources().getString(R.string.please_wait_a_latter), true,
				true);
		request.getJsonObjectRequest(
				"https://api.example/app/index.php?s=/Jmobile/MyPropertyGoodOrder/refundOrder",
				paramsMap);
	}

	/**
	 * Returns false and shows a toast when nothing is picked, or when "其它" is picked with blank
	 * trimmed input.
	 */
	public boolean check() {
		if ("".equals(reason)) {
			showToast("请选择退款/取消原因", hostActivity);
			return false;
		}
		if ("其它".equals(reason)) {
			if ("".equals(reasonInput.getText().toString().trim())) {
				showToast("请填写退款/取消原因", hostActivity);
				return false;
			}
		}
		return true;
	}

	private class RefundRequest extends ApiRequest<String> {

		public RefundRequest(Activity a_activity, String a_hint,
				boolean a_lock, boolean a_showAnimation) {
			super(a_activity, a_hint, a_lock, a_showAnimation);

		}

		@Override
		public String parJson(JSONObject a_jsonObject) {
			String result = null;
			try {
				// The response's "info" string becomes the result. If it is missing, lastError is
				// set and null is returned.
				result = a_jsonObject.getString("info");
			} catch (JSONException e) {
				e.printStackTrace();
				lastError = new VolleyError("JSON解析错误");
			}
			return result;
		}

		@Override
		public void onSuccess(String a_object) {
			// Acts only when parsing succeeded. Otherwise nothing happens, and the screen stays
			// open with no message.
			if (lastError == null && a_object != null) {
				if ("3".equals(refundType)) {
					PropertySupermarketOrdersFragment.needReload = true;
				}
				Intent intent = new Intent();
				activity.setResult(1996, intent);
				activity.finish();
			}
		}

		@Override
		public void onFailed(VolleyError a_error) {
			// Shows the Volley error's message as a toast and leaves the screen open.
			showToast(a_error.getMessage(), activity);
		}

	}

}
