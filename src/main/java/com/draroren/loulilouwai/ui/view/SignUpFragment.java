/*
 * Runs the sign-up screen for one activity. It reads the activity ids and charge values from the
 * host activity's intent, asks the server for participation data, and shows the title, time, price
 * and the user's property-coin balance through display(). A text watcher on the deduction field
 * keeps the entered deduction within the cap and the balance, and keeps payAmount and the
 * amount-due label in step. Submitting a valid name and phone posts the sign-up. The response
 * either opens the activity detail screen for free activities or opens the payment-type screen
 * with payAmount.
 */
package com.draroren.loulilouwai.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.draroren.loulilouwai.GlobalConstants;
import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.entity.MineActtivityEntity;
import com.draroren.loulilouwai.core.request.ApiRequest;
import com.draroren.loulilouwai.utils.StringUtils;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The constructor that takes an Activity is what the ValidFragment lint check flags, and this
 * annotation silences it.
 */
@SuppressLint("ValidFragment")
public class SignUpFragment extends BaseFragment {
	private LinearLayout costLayout;
	private TextView titleView, timeView, priceView, needPayView, wuyebNumView;
	private EditText nameEdit, telEdit, deductionEdit;
	private Button submitButton;
	private MineActtivityEntity activityEntity;
	/**
	 * The first four values come from intent extras. chargeCount is replaced by the server value
	 * once participation data arrives. partakeId is set from the sign-up response and used as the
	 * order number.
	 */
	private String chargeTypeId, activityId, chargeType, chargeCount, partakeId;
	/**
	 * All of these stay 0 until display() runs. costCount is the price, and maxDeduction is the
	 * per-activity cap. payAmount is costCount minus the current deduction.
	 */
	private double propertyGoldMoney, maxDeduction, costCount, payAmount, deduction;
	/**
	 * Formats money with exactly two decimals, so 12.5 becomes "12.50".
	 */
	private DecimalFormat moneyFormat = new DecimalFormat("0.00");
	
	/**
	 * Every method below reads hostActivity, and in this class only the other constructor sets it.
	 */
	public SignUpFragment() {
		
	}

	/**
	 * This activity supplies the intent extras, the stored user and the context for requests and
	 * toasts.
	 */
	public SignUpFragment(Activity mapActivity) {
		hostActivity = mapActivity;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	        Bundle savedInstanceState) {
	    super.onCreateView(inflater, container, savedInstanceState);
	    // Passing a null parent inflates the layout without attaching it to the container.
	    return inflater.inflate(R.layout.sign_up_layout, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// These extras must be read before requestPartakeData(), because they go straight into its
		// post body. A missing extra becomes a null value.
		chargeTypeId = hostActivity.getIntent().getStringExtra("charge_type_id");
		activityId = hostActivity.getIntent().getStringExtra("id");
		chargeType =  hostActivity.getIntent().getStringExtra("charge_type");
		chargeCount = hostActivity.getIntent().getStringExtra("charge_count");
		
		setTitle("报名");
		setLeftBtnVisible();
		// Views are bound first, because the listeners and display() write to them when the
		// response arrives.
		bindViews();
		setClickListeners();
		requestPartakeData();
	}

	private void bindViews(){
		View contentView = getView();
		costLayout = (LinearLayout) contentView.findViewById(R.id.sign_up_cost_layout);
		nameEdit = (EditText) contentView.findViewById(R.id.sign_up_layout_name);
		telEdit = (EditText) contentView.findViewById(R.id.sign_up_layout_tel);
		submitButton = (Button) contentView.findViewById(R.id.sign_up_layout_btn);
		needPayView = (TextView) contentView.findViewById(R.id.activity_pay_layout_need_pay);
		wuyebNumView = (TextView) contentView.findViewById(R.id.activity_pay_layout_wuyeb_num);
		deductionEdit = (EditText) contentView.findViewById(R.id.activity_pay_layout_edit);
		deductionTipView = (TextView) contentView.findViewById(R.id.activity_pay_layout_txt);
		priceView = (TextView) contentView.findViewById(R.id.activity_pay_layout_price);
		titleView = (TextView) contentView.findViewById(R.id.activity_pay_layout_title);
		timeView = (TextView) contentView.findViewById(R.id.activity_pay_layout_time);
		
		// The name is prefilled only when the stored real name is non-empty. The phone is always
		// copied from the stored user.
		if (!StringUtils.isEmpty(loadUserEntity(hostActivity).getRealname())) {
			nameEdit.setText(loadUserEntity(hostActivity).getRealname());
		}
		telEdit.setText(loadUserEntity(hostActivity).getUserTel());
	}
	
	private void setClickListeners()
	{
		submitButton.setOnClickListener(this);
		deductionEdit.addTextChangedListener(deductionWatcher);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch(v.getId())
		{
		case R.id.sign_up_layout_btn:
			if (validateInput()) {
				submitSignUp();
			}
			break;
			
		default: 
			break;
		}
	}
	
	/**
	 * The name must be non-blank after trimming. The phone must be exactly 11 characters after
	 * trimming, and the characters themselves are not checked.
	 */
	private boolean validateInput(){
		if (StringUtils.isEmpty(nameEdit.getText().toString().trim())) {
			showToast("请输入真实姓名", hostActivity);
			return false;
		} else if (telEdit.getText().toString().trim().length() != 11) {
			showToast("请输入正确手机号", hostActivity);
			return false;
		} else {
			return true;
		}
		
	}
	
	private TextView deductionTipView;
	/**
	 * setText calls inside afterTextChanged re-enter this watcher, so a capped value is checked
	 * again on the next pass.
	 */
	private TextWatcher deductionWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// The deduction is reset on each change, so an empty field means no deduction.
			deduction = 0;
			// A lone "." cannot be parsed as a double, so it is replaced with "0". That
			// replacement triggers another pass of the watcher.
			if (".".equals(deductionEdit.getText().toString().trim())) {
				deductionEdit.setText("0");
			}
			if (!StringUtils.isEmpty(deductionEdit.getText().toString().trim())) {
				deduction = Double.parseDouble(deductionEdit.getText().toString());
			} 
			
			// Example: cap 20, balance 8, user types 30. The first pass caps it to 20 and writes
			// "20.00". The next pass finds 20 > 8 and writes "8.00". The third pass reaches the
			// else branch, so the result is the smaller of the two limits.
			if (deduction > maxDeduction) {
				showToast("最多可用物业币抵扣"+maxDeduction, hostActivity);
				deduction = maxDeduction;
				deductionEdit.setText(moneyFormat.format(maxDeduction));
			} else if (deduction > propertyGoldMoney) {
				showToast("最多可用物业币抵扣"+propertyGoldMoney, hostActivity);
				deduction = propertyGoldMoney;
				deductionEdit.setText(moneyFormat.format(propertyGoldMoney));
			} else {
				// Only a value within both limits updates the amount due. For example, costCount
				// 50 and deduction 8 show "￥42.00".
				payAmount = costCount - deduction;
				String amount = moneyFormat.format(payAmount);
				needPayView.setText("￥"+amount);
			}
			
		}
	};
	
	/**
	 * use_fee is the trimmed text of the deduction field, so it is an empty string when nothing
	 * was entered.
	 */
	private void submitSignUp() {
		Map<String, String> postData = new HashMap<String, String>();
		postData.put("user_id", loadUserEntity(hostActivity).getUserId());
		postData.put("activity_id", activityId);
		postData.put("user_tel", telEdit.getText().toString().trim());
		postData.put("user_realname", nameEdit.getText().toString().trim());
		postData.put("charge_type", chargeType);
		postData.put("charge_count", chargeCount);
		postData.put("charge_type_id", chargeTypeId);
		postData.put("use_fee", deductionEdit.getText().toString().trim());
		
		// Shows a loading dialog with the wait text, and lets the base request show its own
		// toasts.
		SignUpRequest request = new SignUpRequest(
				hostActivity,
				getResources().getString(
						R.string.please_wait_a_latter), true, true);
		request.getJsonObjectRequest("https://service.example/app/index.php?s=/Jmobile/CommonActivity/sign_up", postData);
	}
	
	/**
	 * The response fills activityEntity and chargeCount, then calls display().
	 */
	private void requestPartakeData() {
		Map<String, String> postData = new HashMap<String, String>();
		postData.put("user_id", loadUserEntity(hostActivity).getUserId());
		postData.put("activity_id", activityId);
		postData.put("charge_id", chargeTypeId);
		
		PartakeDataRequest request = new PartakeDataRequest(
				hostActivity,
				getResources().getString(
						R.string.please_wait_a_latter), true, true);
		request.getJsonObjectRequest("https://service.example/app/index.php?s=/Jmobile/CommonActivity/partake_data", postData);
	}
	
	
	/**
	 * Requires activityEntity to be set, and is called only from the participation-data success
	 * path. The cost section is visible only when is_charge is "1".
	 */
	public void display() {
		if ("1".equals(activityEntity.getIsCharge())) {
			costLayout.setVisibility(View.VISIBLE);
		} else {
			costLayout.setVisibility(View.GONE);
		}
		timeView.setText(activityEntity.getStartTime());
		titleView.setText(activityEntity.getTitle());
		if (!StringUtils.isEmpty(activityEntity.getCostCount())) {
			// costCount and payAmount both start at the full price, so paying without touching the
			// deduction field charges the whole cost.
			costCount = Double.valueOf(activityEntity.getCostCount());
			payAmount = Double.valueOf(activityEntity.getCostCount());
		} else {
			costCount = 0;
			payAmount = 0;
		}
		// Both labels show the server's cost string as received, not reformatted to two decimals.
		needPayView.setText("￥"+activityEntity.getCostCount());
		priceView.setText("￥"+activityEntity.getCostCount());
		if (StringUtils.isEmpty(activityEntity.getPropertyGoldMoney())) {
			propertyGoldMoney = 0;
			// An empty balance shows "0.00". A non-empty balance is shown in parentheses.
			wuyebNumView.setText("0.00");
		} else {
			propertyGoldMoney = Double.valueOf(activityEntity.getPropertyGoldMoney());
			wuyebNumView.setText("("+activityEntity.getPropertyGoldMoney()+")");
		}
		if (!StringUtils.isEmpty(activityEntity.getPropertyPay())) {
			maxDeduction = Double.valueOf(activityEntity.getPropertyPay());
		} else {
			maxDeduction = 0;
		}
		
		// The hint shows the smaller of the balance and the cap, which matches the limit the
		// watcher finally enforces.
		if (propertyGoldMoney < maxDeduction) {
			deductionEdit.setHint("可用物业币抵扣"+propertyGoldMoney);
		} else {
			deductionEdit.setHint("可用物业币抵扣"+maxDeduction);
		}
	}
	
	/**
	 * Any missing key in "data" throws JSONException. This sets lastError and returns null, which
	 * onSuccess then ignores.
	 */
	private class PartakeDataRequest extends
	ApiRequest<MineActtivityEntity> {

		@Override
		public MineActtivityEntity parJson(JSONObject json) {
			MineActtivityEntity data = null;
			try {
				data = new MineActtivityEntity();
				JSONObject temp = json.getJSONObject("data");
				data.setTitle(temp.getString("title"));
				data.setStartTime(temp.getString("start_time"));
				data.setIsCharge(temp.getString("is_charge"));
				data.setCostCount(temp.getString("charge_count"));
				data.setPropertyPay(temp.getString("property_pay"));
				data.setPropertyGoldMoney(temp.getString("property_gold_money"));
				
			} catch (JSONException e) {
				e.printStackTrace();
				lastError = new VolleyError("JSON解析错误");
				return null;
			}
			return data;
		}

		@Override
		public void onSuccess(MineActtivityEntity data) {
			if (lastError != null || data == null) {
				return;
			}
			activityEntity = data;
			// From here on, the sign-up post sends the server's charge_count instead of the intent
			// extra.
			chargeCount = activityEntity.getCostCount();
			display();
		}

		@Override
		public void onFailed(VolleyError error) {
			showToast(error.getMessage(), activity);
		}

		public PartakeDataRequest(Activity activity, String loadingHintText,
				boolean isShowLoadingDialog, boolean isAutoToast) {
			super(activity, loadingHintText, isShowLoadingDialog, isAutoToast);
		}

	}
	
	/**
	 * Parses the same fields as the participation request, plus the participation record id.
	 */
	private class SignUpRequest extends
	ApiRequest<MineActtivityEntity> {

		@Override
		public MineActtivityEntity parJson(JSONObject json) {
			MineActtivityEntity data = null;
			try {
				data = new MineActtivityEntity();
				JSONObject temp = json.getJSONObject("data");
				data.setId(temp.getString("id")); 
				data.setTitle(temp.getString("title")); 
				data.setStartTime(temp.getString("start_time")); 
				data.setCostCount(temp.getString("charge_count")); 
				data.setIsCharge(temp.getString("is_charge")); 
				data.setPropertyGoldMoney(temp.getString("property_gold_money")); 
				data.setPropertyPay(temp.getString("property_pay")); 
				
			} catch (JSONException e) {
				e.printStackTrace();
				lastError = new VolleyError("JSON解析错误");
				return null;
			}
			return data;
		}

		@Override
		public void onSuccess(MineActtivityEntity data) {
			if (lastError != null || data == null) {
				return;
			}
			activityEntity = data;
			partakeId = activityEntity.getId();
			
			// Only "0" counts as free: it opens the detail screen for the new record and closes
			// the host. Any other value goes to payment.
			if ("0".equals(activityEntity.getIsCharge())) {
				Intent intent = new Intent(activity, MineActivityDetailActivity.class);
				intent.putExtra("id", partakeId);
				startActivity(intent);
				activity.finish();
			} else {
				goToPay();
			}
		}

		@Override
		public void onFailed(VolleyError error) {
			showToast(error.getMessage(), activity);
		}

		public SignUpRequest(Activity activity, String loadingHintText,
				boolean isShowLoadingDialog, boolean isAutoToast) {
			super(activity, loadingHintText, isShowLoadingDialog, isAutoToast);
		}

	}
	
	/**
	 * Fills the global token and city id from the stored user when they are empty. It then builds
	 * the two payment callback paths from the app version, user id, participation id and token.
	 */
	private void goToPay() {
		if (StringUtils.isEmpty(GlobalConstants.token)) {
			GlobalConstants.token = loadUserEntity(hostActivity).getToken();
		}
		if (StringUtils.isEmpty(GlobalConstants.cityId)) {
			GlobalConstants.cityId = loadUserEntity(hostActivity).getCityId();
		}
		String orderNum =partakeId;
		String alipayUrl = "https://service.example/app/Jmobile/CommonActivityAlipay/buy/app_version/"
				+ getVersion(hostActivity).getLocalVersion()
				+ "/user_id/" + loadUserEntity(hostActivity).getUserId()
				+ "/partake_id/" + orderNum
				+ "/token/" + loadUserEntity(hostActivity).getToken()
				+ "/pay_type/1";
		String weixinUrl = "https://service.example/app/Jmobile/CommonActivityWeiXin/buy/app_version/"
				+ getVersion(hostActivity).getLocalVersion()
				+ "/user_id/" + loadUserEntity(hostActivity).getUserId()
				+ "/partake_id/" + orderNum
				+ "/token/" + loadUserEntity(hostActivity).getToken()
				+ "/pay_type/1";

		Intent intent = new Intent(hostActivity, PayTypeActivity.class);
		// payAmount holds whatever the deduction watcher last computed, or the full cost if the
		// field was never edited.
		intent.putExtra("price", ""+moneyFormat.format(payAmount));
		intent.putExtra("from_type", "1");
		intent.putExtra("order_num", orderNum);
		intent.putExtra("zfb_callback", alipayUrl);
		intent.putExtra("wx_callback", weixinUrl);
		intent.putExtra("lzf_url", "https://service.example/app/index.php?s=/Jmobile/CcbLongPay/index/pay_type/1");
		intent.putExtra("save_order_type", "14");
		startActivity(intent);
		// Finishing the host keeps Back from returning to an already-submitted sign-up.
		hostActivity.finish();
	}
	
}
