/*
 * Lets the user call a service worker of one type. It reads the type id from the intent, fetches
 * that type's worker count, price bounds and name, and shows either the count panel or the empty
 * panel. The type reply is parsed straight into the shared doorInInfo field, which the count view,
 * validateInput and the submit handler all read. Submitting needs a numeric price and a message;
 * it then opens phone verification with the type name, price, type id and message, and finishes
 * this activity. A 1996 result for request 1 is passed on to this activity's caller.
 */
package com.draroren.loulilouwai.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.entity.DoorInEntity;
import com.draroren.loulilouwai.core.request.NetworkTask;
import com.draroren.loulilouwai.utils.LogUtils;
import com.draroren.loulilouwai.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class WaitingCallFragment extends BaseFragment {

	private String pushType;
	private String extraValue;

	// UI Components
	private LinearLayout haveLayout;
	private LinearLayout noneLayout;
	private TextView countText;
	private TextView submitButton;
	EditText priceEdit;
	private LinearLayout aboutLayout;
	/**
	 * Read from the pushTypeId extra, sent as type_id and forwarded to phone verification.
	 */
	private String typeId;
	private TextView messageText;

	/**
	 * Null until a type reply parses; written directly by parseDoorIn, then again by onLoaded.
	 */
	private DoorInEntity doorInInfo;

	public WaitingCallFragment() {
	}

	/**
	 * Stores the host activity, which every intent read, toast and request in this fragment uses.
	 */
	public WaitingCallFragment(Activity context) {
		super();
		this.activity = context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		LogUtils.debug("waitingcall");
		return inflater.inflate(R.layout.waiting_call_layout, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		LogUtils.debug("getIntent");
		pushType = activity.getIntent().getStringExtra("push_type_id");
		extraValue = activity.getIntent().getStringExtra("");
		setTitle("快捷通道");
		setLeftBtnVisible();
		// 初始化
		readTypeId();
		initViews();
		initListeners();
		// Runs last: it needs typeId from readTypeId, and its reply fills views that initViews has
		// already looked up.
		loadTypeInfo(true, true);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 is the verification screen started from onClick; a 1996 result is
		// forwarded with an empty intent and this activity closes.
		if (requestCode == 1 && resultCode == 1996) {
			Intent intent = new Intent();
			activity.setResult(1996, intent);
			activity.finish();
		}

	}

	private void initViews() {
		View view = getView();
		this.haveLayout = (LinearLayout) view
				.findViewById(R.id.waiting_call_layout_have);
		this.noneLayout = (LinearLayout) view
				.findViewById(R.id.waiting_call_layout_none);
		this.countText = (TextView) view
				.findViewById(R.id.waiting_call_layout_num);
		this.messageText = (TextView) view.findViewById(R.id.your_message);
		this.priceEdit = (EditText) view
				.findViewById(R.id.waiting_call_layout_edit);
		this.submitButton = (TextView) view
				.findViewById(R.id.waiting_call_layout_btn);
		this.aboutLayout = (LinearLayout) view
				.findViewById(R.id.waiting_call_layout_about);
		priceEdit.requestFocus();
	}

	private void readTypeId() {
		this.typeId = activity.getIntent().getStringExtra("pushTypeId");
		LogUtils.debug(typeId);
	}

	private void loadTypeInfo(boolean showProgress, boolean cancelable) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("type_id", typeId);
		new TypeInfoRequest(activity, getResources().getString(
				R.string.please_wait_a_latter), true, true).execute("https://service.example/app/index.php?s=/Jmobile/MerchantOrder/sjxz",
				params);
		LogUtils.debug("https://service.example/app/index.php?s=/Jmobile/MerchantOrder/sjxz/json/" + params.toString());
	}

	private void initListeners() {
		// Both clickable views route to this fragment's onClick; the watcher is the
		// PriceTextWatcher built at construction.
		this.submitButton.setOnClickListener(this);
		this.aboutLayout.setOnClickListener(this);
		this.priceEdit.addTextChangedListener(priceWatcher);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int vid = v.getId();
		// The about row opens the web info screen with a fixed title and the summary page address.
		if (vid == R.id.waiting_call_layout_about) {
			Intent intent = new Intent(activity, WebInfoActivity.class);
			intent.putExtra("title", "关于快捷通道");
			intent.putExtra("url", "https://service.example/app/index.php?s=/Jmobile/Summary/index");
			startActivity(intent);
		} else if (vid == R.id.waiting_call_layout_btn) {
			if (validateInput()) {
				Intent intent = new Intent(activity, VerificationPhoneActivity.class);
				// doorInInfo is set by the type request; a tap before it arrives reaches here only
				// via validateInput, which returns false while it is missing.
				intent.putExtra("typeName", doorInInfo.getTypeName());
				intent.putExtra("money",priceEdit.getText().toString());
				intent.putExtra("pushTypeId", typeId);
				intent.putExtra("yourmessage", messageText.getText().toString());
				LogUtils.debug("pushTypeId" + typeId);
				// Request code 1 is what onActivityResult matches; the host activity is finished
				// right after the launch.
				startActivityForResult(intent, 1);
				activity.finish();
			}
		}
	}

	/**
	 * Built during field initialization, so it exists before initListeners attaches it to the
	 * price box.
	 */
	private TextWatcher priceWatcher = new PriceTextWatcher(this);

	/**
	 * Returns true only with a price, a loaded type and a message. Example: price 50, small price
	 * 30 and a message give true; price abc fails to parse and shows the price toast; with no type
	 * reply yet it starts a new type request and returns false without a toast.
	 */
	private boolean validateInput() {
		boolean result = false;
		if (StringUtils.isEmpty(priceEdit.getText().toString())) {
			showToast("请输入您能接受的价格", activity);
		} else if (doorInInfo == null) {
			loadTypeInfo(true, true);
		} else {
			// 解析价格，结果未使用
			try {
				// Both strings must parse as doubles, the typed price and the server's small
				// price; a failure on either shows the same price prompt.
				Double.valueOf(priceEdit.getText().toString().trim()).doubleValue();
				Double.valueOf(doorInInfo.getSmallPrice()).doubleValue();
			} catch (NumberFormatException e) {
				showToast("请输入您能接受的价格", activity);
				return false;
			}
			if ("".equals(priceEdit.getText().toString().trim())) {
				showToast("请输入您能接受的价格", activity);
			} else if (StringUtils.isEmpty(messageText.getText().toString().trim())) {
				showToast("请输入具体需要", activity);
			} else {
				result = true;
			}
		}
		return result;
	}

	/**
	 * Example: sum 3 and type name X read 已有 3 个X员. Only the exact string 0 switches to the empty
	 * panel; INVISIBLE keeps the hidden panel's space in the layout.
	 */
	private void updateCountView() {
		countText.setText("已有 " + doorInInfo.getSum() + " 个" + doorInInfo.getTypeName() + "员");
		if ("0".equals(doorInInfo.getSum())) {
			this.noneLayout.setVisibility(View.VISIBLE);
			this.haveLayout.setVisibility(View.INVISIBLE);
		} else {
			this.noneLayout.setVisibility(View.INVISIBLE);
			this.haveLayout.setVisibility(View.VISIBLE);
		}

	}

	private class TypeInfoRequest extends NetworkTask {

		public TypeInfoRequest(Activity context, String message,
				boolean showMessage, boolean cancelable) {
			super(context, message, showMessage, cancelable);
		}

		@Override
		public Object parseResponse(JSONObject json) {
			return parseDoorIn(json);
		}

		@Override
		public void onSuccess(Object userObject) {
			onLoaded((DoorInEntity) userObject);
		}

		@Override
		public void onError(VolleyError error) {
		}

		/**
		 * 分析服务器返回数据,解析返回信息
		 * 
		 * @param json
		 * @return DoorInEntity
		 */
		public DoorInEntity parseDoorIn(JSONObject json) {
			// Assigns the outer doorInInfo field itself, so a reply whose data object exists but
			// lacks a later key still leaves a partly filled entity there and returns it; a
			// missing data object leaves the field as it was.
			try {
				JSONObject data = json.getJSONObject("data");
				doorInInfo = new DoorInEntity();
				doorInInfo.setSum(data.getString("sum"));
				doorInInfo.setSmallPrice(data.getString("smallprice"));
				doorInInfo.setBigPrice(data.getString("bigprice"));
				doorInInfo.setTypeName(data.getString("lb"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return doorInInfo;
		}

		public void onLoaded(DoorInEntity doorInInfo) {
			// Null only while no reply has parsed far enough to create an entity; the views then
			// stay as laid out.
			if (doorInInfo != null) {
				WaitingCallFragment.this.doorInInfo = doorInInfo;
				updateCountView();
			}
		}
	}
	
	

}
