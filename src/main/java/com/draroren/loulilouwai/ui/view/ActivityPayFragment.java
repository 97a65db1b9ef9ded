/*
 * Runs the payment screen for an activity sign-up order. The order details arrive as intent
 * extras, are shown on screen, and decide the hint for how many property coins can be deducted.
 * The screen asks the server for the remaining time to pay and starts a one-second Timer. The pay
 * button reads which radio is checked and hands the order to the Alipay or WeChat helpers. When
 * the user is loaded, each payment row is shown or hidden by its flag. onDestroy stops the timer
 * and resets the shared countdown state.
 */
package com.draroren.loulilouwai.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.entity.UserEntity;
import com.draroren.loulilouwai.core.network.BaseRequest;
import com.draroren.loulilouwai.utils.LogUtils;
import com.draroren.loulilouwai.utils.StringUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lint is suppressed because the fragment also has a constructor that takes the host Activity.
 */
@SuppressLint("ValidFragment")
public class ActivityPayFragment extends BaseFragment {

	private Button payButton;
	private String payType;
	private TextView priceText, titleText2, timeText;
	private String startTime, title, chargeCountStr, orderNum;
	private String propertyGoldMoneyStr;
	/**
	 * Property coin balance from the "property_gold_money" extra, or 0 when that extra is blank.
	 */
	double propertyGoldMoney;
	TextView needPayText;
	/**
	 * Starts equal to the charge count; the payment calls themselves send chargeAmount.
	 */
	double payAmount;
	
	private TextView wuyebNumText;
	
	private String propertyPayStr;
	/**
	 * Cap on property coin deduction from the "property_pay" extra, or 0 when blank.
	 */
	double propertyPayValue;
	double propertyPayAmount;
	double chargeAmount;
	
	private TextView hintText;
	// count down
	TextView downTimeText;
	
	private RadioButton zhifubaoRadio,lzfRadio;
	private RelativeLayout lzfLayout;

	private RadioButton weixinRadio;

	private RelativeLayout zhifubaoLayout, weixinLayout;
	
	// count down
	static int countdownMinutes = -1;
	/**
	 * Both values are static, so they are shared by every instance; -1/-1 means no countdown has
	 * been accepted yet.
	 */
	static int countdownSeconds = -1;
	Handler handler;
	EditText editText;
	Timer timer;
	TimerTask timerTask;
	
	/**
	 * Used to round the charge to two decimals before it is parsed back, e.g. 9.999 becomes
	 * "10.00" and then 10.0.
	 */
	DecimalFormat priceFormat = new DecimalFormat("0.00");
	/**
	 * The watcher gets this fragment and is attached to the edit box in setClickListeners.
	 */
	private TextWatcher amountWatcher = new PayAmountWatcher(this);

	/**
	 * Keeps the host used for requests, user and version lookups, and finishing the screen.
	 */
	public ActivityPayFragment(Activity mActivity) {
		this.hostActivity = mActivity;
	}
	/**
	 * Leaves hostActivity unset.
	 */
	public ActivityPayFragment() {
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Inflated without a parent, so the root's layout_* attributes are not resolved against
		// container.
		View view = inflater.inflate(R.layout.activity_pay_layout, null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		readIntentExtras();
		setTitle("支付");
		setLeftBtnVisible();
		bindViews();
		initCountdownHandler();
		setClickListeners();
		loadCountDown();
		requestPayMethods(hostActivity, true);
	}
	
	/**
	 * Extras that are missing come back as null strings.
	 */
	private void readIntentExtras() {
		Intent intent = getActivity().getIntent();
		chargeCountStr = intent.getStringExtra("charge_count");
		title = intent.getStringExtra("title");
		startTime = intent.getStringExtra("start_time");
		orderNum = intent.getStringExtra("order_num");
		propertyGoldMoneyStr = intent.getStringExtra("property_gold_money");
		propertyPayStr = intent.getStringExtra("property_pay");
	}

	public void bindViews() {
		View view = getView();
		needPayText = (TextView) view.findViewById(R.id.activity_pay_layout_need_pay);
		wuyebNumText = (TextView) view.findViewById(R.id.activity_pay_layout_wuyeb_num);
		editText = (EditText) view.findViewById(R.id.activity_pay_layout_edit);
		hintText = (TextView) view.findViewById(R.id.activity_pay_layout_txt);
		downTimeText = (TextView) view.findViewById(R.id.activity_pay_layout_down_time);
		zhifubaoRadio = (RadioButton) view.findViewById(R.id.activity_pay_layout_zhifubao);
		weixinRadio = (RadioButton) view.findViewById(R.id.activity_pay_layout_weixin);
		lzfRadio = (RadioButton) view.findViewById(R.id.activity_pay_layout_lzf);
		lzfLayout = (RelativeLayout) view.findViewById(R.id.activity_pay_layout_lzf_layout);
		zhifubaoLayout = (RelativeLayout) view.findViewById(R.id.activity_pay_layout_zhifubao_layout);
		weixinLayout = (RelativeLayout) view.findViewById(R.id.activity_pay_layout_weixin_layout);
		priceText = (TextView) view.findViewById(R.id.activity_pay_layout_price);
		titleText2 = (TextView) view.findViewById(R.id.activity_pay_layout_title);
		timeText = (TextView) view.findViewById(R.id.activity_pay_layout_time);
		payButton = (Button) view.findViewById(R.id.activity_pay_layout_pay);
		timeText.setText(startTime);
		titleText2.setText(title);
		// A blank charge becomes 0; text that is not numeric makes Double.valueOf throw
		// NumberFormatException.
		if(!StringUtils.isBlank(chargeCountStr)){
			payAmount = Double.valueOf(chargeCountStr);
			chargeAmount = Double.valueOf(chargeCountStr);
		}else{
			payAmount = 0.00;
			chargeAmount = 0.00;
		}
			
		// The raw extra string is shown after the fullwidth yuan sign, not the parsed number.
		needPayText.setText("\uffe5" + chargeCountStr);
		priceText.setText("\uffe5" + chargeCountStr);
		// A blank balance shows a bare "0.00"; otherwise the raw string is shown in parentheses.
		if (StringUtils.isBlank(propertyGoldMoneyStr)) {
			propertyGoldMoney = 0.00;
			wuyebNumText.setText("0.00");
		} else {
			propertyGoldMoney = Double.valueOf(propertyGoldMoneyStr);
			wuyebNumText.setText("(" + propertyGoldMoneyStr + ")");
		}
		if (!StringUtils.isBlank(propertyPayStr)) {
			propertyPayValue = Double.valueOf(propertyPayStr);
		} else {
			propertyPayValue = 0.00;
		}
		// The hint uses the smaller of balance and cap, e.g. balance 30 and cap 20 give
		// "可用物业币抵扣20.0".
		if (propertyGoldMoney < propertyPayValue) {
			editText.setHint("可用物业币抵扣" + propertyGoldMoney);
		} else {
			editText.setHint("可用物业币抵扣" + propertyPayValue);
		}
	}

	// count down
	public void initCountdownHandler() {
		handler = new CountdownHandler(this);
	}

	

	/**
	 * Only the Alipay and WeChat rows get click listeners.
	 */
	private void setClickListeners() {
		zhifubaoLayout.setOnClickListener(this);
		weixinLayout.setOnClickListener(this);
		payButton.setOnClickListener(this);
		editText.addTextChangedListener(amountWatcher);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.activity_pay_layout_zhifubao_layout:
			zhifubaoRadio.setChecked(true);
			break;
		case R.id.activity_pay_layout_weixin_layout:
			weixinRadio.setChecked(true);
			break;
		// Sets payType to "1" for Alipay or "2" for WeChat; if neither radio is checked, payType
		// keeps its earlier value, and while it is null payByType does nothing.
		case R.id.activity_pay_layout_pay:
			if(zhifubaoRadio.isChecked()) {
				payType="1";
			}else if(weixinRadio.isChecked()) {
				payType="2";
			}
			payByType();
			break;
		default:
			break;
		}
	}

	/**
	 * Both branches build a URL from the app version, username and order number, and put the
	 * trimmed edit text after "property_pay/" (an empty box leaves that segment empty). Both send
	 * chargeAmount rounded to two decimals.
	 */
	private void payByType() {
		if("1".equals(payType)) {
			payByAlipay(orderNum, Double.valueOf(priceFormat
					.format(chargeAmount)), "社区活动支付" + orderNum,
					loadUserEntity(hostActivity).getSessionId(),
					"https://community-app.example/app/Jmobile/CommonActivityAlipay/" + "buy/"
							+ "app_version/"+getVersion(hostActivity).getAppVersion() + "/" + "user_id/"
							+ loadUserEntity(hostActivity).getUsername() + "/"
							+ "partake_id/" + orderNum + "/" + "property_pay"
							+ "/" + editText.getText().toString().trim(),
					hostActivity);
		}else if("2".equals(payType)) {
			// The order is saved before the host is finished below.
			saveOrderInfo(orderNum, "14", hostActivity);
			payByWeixin("https://community-app.example/app/Jmobile/CommonActivityWeiXin/" + "buy/"
					+ "app_version/"+getVersion(hostActivity).getAppVersion() + "/" + "user_id/"
					+ loadUserEntity(hostActivity).getUsername() + "/"
					+ "partake_id/" + orderNum + "/" + "property_pay" + "/"
					+ editText.getText().toString().trim(), Double
					.valueOf(priceFormat.format(chargeAmount)), "社区活动支付"
					+ orderNum, hostActivity);
			// Only the WeChat branch finishes the host here; the Alipay branch leaves it open.
			hostActivity.finish();
		}
		
		
	}

	@Override
	protected void openOrderDetail() {
		super.openOrderDetail();
		Intent intent = new Intent(hostActivity, MineActivityDetailActivity.class);
		intent.putExtra("id", orderNum);
		startActivity(intent);
		hostActivity.finish();
	}

	
	// count down
	private void loadCountDown() {
		// Posts the order id to the count_down endpoint while a progress dialog is shown.
		Map<String, String> bodys = new HashMap<String, String>();
		bodys.put("id", orderNum);
		new CountDownTask(hostActivity, getResources().getString(R.string.please_wait_a_latter), true, true)
				.postJson("https://community-app.example/app/index.php?s=/Jmobile/CommonActivity/count_down", bodys);
	}

	/**
	 * Inner class, so its callbacks can reach the fragment's countdown state and startCountDown.
	 */
	private class CountDownTask extends BaseRequest {

		public CountDownTask(Activity mActivity, String message,
				boolean showProgress, boolean cancelable) {
			super(mActivity, message, showProgress, cancelable);
		}

		@Override
		public Object parseResponse(JSONObject response) {
			return parseCountDown(response);
		}

		@Override
		public void onSuccess(Object data) {
			applyCountDown((List<Integer>) data);
		}

		@Override
		public void onFailure(VolleyError error) {
			ActivityPayFragment.this.showToast("支付超时,请重新报名!!",  activity);
			activity.finish();
		}

		/**
		 * Accepts only the first valid response, e.g. {min:14, sec:30} sets 14 and 30 and starts
		 * the timer; later responses are ignored until onDestroy resets both values to -1.
		 */
		public void applyCountDown(List<Integer> data) {
			if (data != null) {
				if (data != null) {
					if (data.size() >= 2) {
						if (countdownMinutes == -1 && countdownSeconds == -1) {
							countdownMinutes = data.get(0);
							countdownSeconds = data.get(1);
							startCountDown();
						}
					}
				}
			}
		}

		/**
		 * If "sec" is missing after "min" was read, the list holds one value and no countdown
		 * starts.
		 */
		public List<Integer> parseCountDown(JSONObject response) {
			List<Integer> countdown = new ArrayList<Integer>();

			try {
				JSONObject jsonObject = response.getJSONObject("data");
				countdown.add(jsonObject.getInt("min"));
				countdown.add(jsonObject.getInt("sec"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return countdown;
		}
	}

	// count down
	public void startCountDown() {
		// The first label is not zero-padded, so 5 minutes 7 seconds shows "5:7". The task then
		// runs at once and every 1000 ms on the Timer's own thread.
		downTimeText.setText(countdownMinutes + ":" + countdownSeconds);
		timerTask = new PaymentPollTask(this);
		timer = new Timer();
		timer.schedule(timerTask, 0, 1000);
	}
	
	@Override
	public void onDestroy() {
		LogUtils.log("tag", "log---------->onDestroy!");
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (timerTask != null) {
			timerTask = null;
		}
		countdownMinutes = -1;
		countdownSeconds = -1;
		super.onDestroy();
	}
	
	@Override
	public void onUserLoaded(UserEntity entity) {
		super.onUserLoaded(entity);
		if("1".equals(entity.getAlipayFlag())) {
			zhifubaoRadio.setVisibility(View.VISIBLE);
			zhifubaoLayout.setVisibility(View.VISIBLE);
		}else {
			zhifubaoRadio.setVisibility(View.GONE);
			zhifubaoLayout.setVisibility(View.GONE);
		}
		if("1".equals(entity.getWeixinFlag())) {
			weixinRadio.setVisibility(View.VISIBLE);
			weixinLayout.setVisibility(View.VISIBLE);
		}else {
			weixinRadio.setVisibility(View.GONE);
			weixinLayout.setVisibility(View.GONE);
		}
		if("1".equals(entity.getLzfFlag())) {
			lzfRadio.setVisibility(View.VISIBLE);
			lzfLayout.setVisibility(View.VISIBLE);
		}else {
			lzfRadio.setVisibility(View.GONE);
			lzfLayout.setVisibility(View.GONE);
		}
	}
	
}
