/*
 * Shows an order's merchant name, total, advance and outstanding difference, all read from the
 * host activity's intent, and lets the user settle the difference with one of three radio options.
 * onActivityCreated reads the extras first and then binds views and click listeners. Tapping a row
 * only checks its radio; the submit button acts on whichever radio is checked. Two options call
 * the base class's payment methods, and the third posts the order number through PostSubmitTask.
 * Both the pay-success callback and a successful post send result code 1996 to the host and finish
 * it.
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
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.draroren.loulilouwai.GlobalConstants;
import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.request.NetworkTask;
import com.draroren.loulilouwai.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Suppresses the lint warning about the non-default constructor below, which injects the host
 * activity.
 */
@SuppressLint("ValidFragment")
public class FillPostFragment extends BaseFragment {
	
	private RelativeLayout zhifubaoLayout;
	private RelativeLayout weixinLayout;
	private RadioButton zhifubaoRadio;
	private RadioButton weixinRadio;
	private Button submitButton;
	/**
	 * Used in every payment URL and in the pay-at-store post body.
	 */
	private String orderNumber;
	private RadioButton dangmianRadio;
	private RelativeLayout dangmianLayout;
	
	private String merName;
	private TextView merNameText;
	
	private String advance;
	private TextView advanceText;
	
	private String total;
	private TextView totalText;
	
	/**
	 * Kept as text and parsed with Double.valueOf only when an online payment is submitted.
	 */
	private String difference;
	private TextView differenceText;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Inflated with no parent, so the root's layout parameters from XML are not applied.
		return inflater.inflate(R.layout.fill_post_layout, null);
	}
	
	public FillPostFragment() {
	}
	
	/**
	 * Stores the activity that every later intent read, payment call, setResult and finish() in
	 * this class goes through.
	 */
	public FillPostFragment(Activity context) {
		super();
		super.hostActivity = context;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setTitle("补差价");
		setLeftBtnVisible();
		// Must run before initViews, which writes these strings into the text views.
		loadOrderExtras();
		initViews();
		bindClickListeners();
	}

	/**
	 * Any absent extra stays null.
	 */
	private void loadOrderExtras() {
		orderNumber = hostActivity.getIntent().getStringExtra("order_number");
		merName = hostActivity.getIntent().getStringExtra("mer_name");
		advance = hostActivity.getIntent().getStringExtra("advance");
		total = hostActivity.getIntent().getStringExtra("total");
		difference = hostActivity.getIntent().getStringExtra("difference");
	}
	
	public void initViews() {
		View view = getView();
		merNameText = (TextView) view.findViewById(R.id.fill_post_layout_mer_name);
		zhifubaoRadio = (RadioButton) view.findViewById(R.id.fill_post_layout_zhifubao);
		weixinRadio = (RadioButton) view.findViewById(R.id.fill_post_layout_weixin);
		dangmianRadio = (RadioButton) view.findViewById(R.id.fill_post_layout_dangmian);
		zhifubaoLayout = (RelativeLayout) view.findViewById(R.id.fill_post_layout_zhifubao_layout);
		weixinLayout = (RelativeLayout) view.findViewById(R.id.fill_post_layout_weixin_layout);
		dangmianLayout = (RelativeLayout) view.findViewById(R.id.fill_post_layout_dangmian_layout);
		submitButton = (Button) view.findViewById(R.id.fill_post_layout_btn);
		advanceText = (TextView) view.findViewById(R.id.fill_post_layout_advance_payment);
		totalText = (TextView) view.findViewById(R.id.fill_post_layout_total);
		differenceText = (TextView) view.findViewById(R.id.fill_post_layout_difference);
		//赋值
		merNameText.setText(merName);
		// A null amount concatenates as the text null: a total of 58 shows as 共58元, and an absent
		// one as 共null元.
		totalText.setText("共" + total + "元");
		advanceText.setText(advance + "元");
		differenceText.setText(difference + "元");
	}
	
	/**
	 * Rows rather than radios receive clicks, and onClick maps each row id to checking its radio.
	 */
	private void bindClickListeners() {
		zhifubaoLayout.setOnClickListener(this);
		weixinLayout.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		dangmianLayout.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		// Radios are tested in a fixed order, so if more than one were checked the first match
		// wins; with none checked the click does nothing.
		if (id == R.id.fill_post_layout_btn) {
			if (zhifubaoRadio.isChecked()) {
				// Logs the same URL that is passed below, with the token masked.
				LogUtils.debug("url---https://service.example/app/Jmobile/ComeDoorPay/twozfbbuy/user_id/"
						+ loadUserEntity(hostActivity).getUserId() + "/order_number/"
						+ orderNumber + "/token/***"
						+ "/city_id/" + GlobalConstants.cityId);
				// Double.valueOf throws if the difference extra is null or not numeric. The
				// subject is the merchant name followed directly by the order number, so Shop and
				// 123 give Shop123.
				payByAlipay(Double.valueOf(difference), merName + orderNumber,
						loadUserEntity(hostActivity).getUserName(), "https://service.example/app/Jmobile/ComeDoorPay/"
								+ "twozfbbuy/user_id/"
								+ loadUserEntity(hostActivity).getUserId() + "/order_number/"
								+ orderNumber + "/token/" + GlobalConstants.token
								+ "/city_id/" + GlobalConstants.cityId, this.hostActivity);
			} else if (weixinRadio.isChecked()) {
				// Records the order number before the payment call is started.
				saveOrderInfo(orderNumber, "10", this.hostActivity);
				payByWeixin("https://service.example/app/Jmobile/ComeDoorPay/" + "twobuy/user_id/"
						+ loadUserEntity(hostActivity).getUserId() + "/token/"
						+ GlobalConstants.token + "/order_number/"
						+ orderNumber, Double.valueOf(difference),
						merName + orderNumber, this.hostActivity);
				// Finishes the host as soon as payByWeixin returns, without setting a result code
				// here.
				hostActivity.finish();
			} else if (dangmianRadio.isChecked()) {
				submitPayAtStore();
			}
		} else if (id == R.id.fill_post_layout_zhifubao_layout) {
			zhifubaoRadio.setChecked(true);
		} else if (id == R.id.fill_post_layout_weixin_layout) {
			weixinRadio.setChecked(true);
		} else if (id == R.id.fill_post_layout_dangmian_layout) {
			dangmianRadio.setChecked(true);
		}
	}
	
	/**
	 * Posts only the order number, and PostSubmitTask handles the response.
	 */
	private void submitPayAtStore() {
		//组织数据
		Map<String, String> data = new HashMap<String, String>();
		data.put("order_number", orderNumber);
		//发送请求
		new PostSubmitTask(hostActivity, getResources().getString(R.string.please_wait_a_latter), true, false)
			.post("https://service.example/app/index.php?s=/Jmobile/ComeDoorPay/stroe", data);
	}
	
	/**
	 * Network task for the pay-at-store post: parseResponse extracts the info string and
	 * onResponse passes it to handleResult.
	 */
	private class PostSubmitTask extends NetworkTask {

		@Override
		public Object parseResponse(JSONObject jsonObject) {
			return parseInfo(jsonObject);
		}

		@Override
		public void onResponse(Object parsedData) {
			handleResult((String)parsedData);
		}
		
		public PostSubmitTask(Activity context, String progressMsg,
				boolean showProgress, boolean showErrorMsg) {
			super(context, progressMsg, showProgress, showErrorMsg);
		}

		/**
		 * Returns the info field; when the key is missing it returns null and sets the inherited
		 * error.
		 */
		public String parseInfo(JSONObject json) {
			String info = null;
			try {
				info = json.getString("info");
			} catch (JSONException e) {
				e.printStackTrace();
				error = new VolleyError("JSON解析错误");
			}
			return info;
		}
		
		public void handleResult(String info) {
			// A parse failure or missing info leaves the page open with no result set.
			if (error != null || info == null) {
				return;
			}
			//返回结果并结束当前页面
			Intent result = new Intent();
			// Sends the same result code that onPaySuccess sends.
			activity.setResult(1996, result);
			activity.finish();
		}
		
		/**
		 * Request failures get no handling here, and the page stays open.
		 */
		@Override
		public void onError(VolleyError error) {
		}
	}
	
	/**
	 * Runs after the base class reports a successful payment: it sets result 1996, sets
	 * OrderListDoorFragment's static needsRefresh flag and closes the host.
	 */
	@Override
	protected void onPaySuccess() {
		super.onPaySuccess();
		Intent result = new Intent();
		hostActivity.setResult(1996, result);
		//需要刷新
		OrderListDoorFragment.needsRefresh = true;
		hostActivity.finish();
	}
}
