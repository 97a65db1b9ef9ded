/*
 * Shows the property-fee payment page. It reads the order number, amount and fee type from the
 * hosting activity's intent, fills the labels with owner and room data from the stored user entity
 * plus today's date, and hands payment to the base class's Alipay or WeChat helpers.
 * onActivityCreated sets the order: extras must be read before views are bound, because fillViews
 * writes them into labels, and views must exist before listeners are attached. The call button
 * dials only when the stored property phone is non-empty. When the base class reports a successful
 * payment, the fragment opens a result screen with type "3" and closes the activity.
 */
package com.draroren.loulilouwai.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draroren.loulilouwai.GlobalConstants;
import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.utils.DateFormatUtils;
import com.draroren.loulilouwai.utils.StringUtils;

import java.util.Date;

/**
 * 物业缴费
 * 
 * 
 */
@SuppressLint("ValidFragment")
public class PropertyExpensesPayFragment extends BaseFragment {

	/**
	 * Raw fee-type extra. It is shown as-is, and it is prefixed to the order number to form the
	 * payment subject.
	 */
	private String payType;
	private String orderNumber;
	/**
	 * Amount parsed from the "money" extra and passed unchanged to both payment helpers.
	 */
	private Double money;
	private TextView ownerNameView;
	private TextView payTypevView;
	private TextView orderNumberView;
	private TextView banView;
	private TextView cellView;
	private TextView roomView;
	private TextView moneyView;
	private TextView startTimeView;
	private LinearLayout alipayButton;
	private LinearLayout weixinPayButton;
	private LinearLayout callButton;
	private LinearLayout wuyeCallLayout;
	private TextView noWuyePhoneView;

	/**
	 * Timestamp that DateFormatUtils builds from today's date string in fillViews.
	 */
	private long startTime;

	/**
	 * Stores the host activity, which every later step dereferences for its intent, the user
	 * entity and the payment calls.
	 */
	public PropertyExpensesPayFragment(Activity context) {
		this.activity = context;
	}

	public PropertyExpensesPayFragment() {
		super();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// The layout is inflated without a parent, so it is not attached to container here.
		return inflater.inflate(R.layout.pro_expenses_pay_layout, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setTitle("物业费缴费");
		initTitleBar();
		// Must run before bindViews, because fillViews displays orderNumber, money and payType.
		loadOrderExtras();
		bindViews();
		bindClickListeners();
	}

	private void loadOrderExtras() {
		Intent intent = activity.getIntent();
		orderNumber = intent.getStringExtra("order_number");
		// A missing or non-numeric "money" extra makes parseDouble throw, which stops the screen
		// from initialising.
		money = Double.parseDouble(intent.getStringExtra("money"));
		payType = intent.getStringExtra("pay_type");
	}

	public void bindViews() {
		View view = getView();
		alipayButton = (LinearLayout) view
				.findViewById(R.id.vercail_alipay_btn);
		weixinPayButton = (LinearLayout) view
				.findViewById(R.id.vercail_weixinpay_btn);
		callButton = (LinearLayout) view.findViewById(R.id.vercail_call_btn);
		ownerNameView = (TextView) view
				.findViewById(R.id.pro_expenses_pay_layout_owner_name);
		payTypevView = (TextView) view
				.findViewById(R.id.pro_expenses_pay_layout_payment_type);
		banView = (TextView) view.findViewById(R.id.pro_expenses_pay_layout_ban);
		cellView = (TextView) view.findViewById(R.id.pro_expenses_pay_layout_cell);
		roomView = (TextView) view.findViewById(R.id.pro_expenses_pay_layout_room);
		moneyView = (TextView) view
				.findViewById(R.id.pro_expenses_pay_layout_money);
		startTimeView = (TextView) view
				.findViewById(R.id.pro_expenses_pay_layout_start_time);
		orderNumberView = (TextView) view
				.findViewById(R.id.pro_expenses_pay_layout_order_number);
		wuyeCallLayout = (LinearLayout) view.findViewById(R.id.call_wuye);
		noWuyePhoneView = (TextView) view.findViewById(R.id.no_wuyetel);
		// Both calls use the views looked up above. checkOwnerPhone runs here so the call row is
		// hidden as soon as the screen opens when no phone is stored.
		fillViews();
		checkOwnerPhone();
	}

	@Override
	protected void onPaySuccess() {
		super.onPaySuccess();
		// Type "3" is passed to the shared result screen. This activity is then finished so Back
		// does not return to a paid order.
		Intent intent = new Intent(activity, HydropowerComeCollectionOkActivity.class);
		intent.putExtra("type", "3");
		startActivity(intent);
		activity.finish();
	}

	/** 加载数据完成,填充控件 */
	private void fillViews() {
		ownerNameView.setText(loadUserEntity(activity).getOwnerName());
		payTypevView.setText(payType);
		banView.setText(loadUserEntity(activity).getBuildingName());
		cellView.setText(loadUserEntity(activity).getUnitName());
		roomView.setText(loadUserEntity(activity).getRoomName());
		// Concatenation uses Double's string form, so an amount of 100 shows as "100.0".
		moneyView.setText(money + "");
		orderNumberView.setText(orderNumber);
		// The deprecated Date getters give a year offset from 1900 and a zero-based month, hence
		// the +1900 and +1. Month index 2 with day 5 gives the parts "3" and "5", with no zero
		// padding.
		Date date = new Date(System.currentTimeMillis());
		String sDate = (date.getYear() + 1900) + "-" + (date.getMonth() + 1)
				+ "-" + date.getDate();
		startTime = DateFormatUtils.timestamp(sDate);
		startTimeView.setText(sDate);
	}

	/** 设置点击事件监听器 */
	private void bindClickListeners() {
		alipayButton.setOnClickListener(this);
		weixinPayButton.setOnClickListener(this);
		callButton.setOnClickListener(this);

	}

	/** 点击事件 */
	@Override
	public void onClick(final View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.vercail_alipay_btn: // 支付宝
			// The subject is payType followed by orderNumber. The callback path carries the user
			// id, order number, global token and city id in that order.
			payByAlipay(money, payType + orderNumber, loadUserEntity(activity).getPayerInfo(),
					"https://pay.example/shop/Jmobile/"
							+ "UtilityBillAlipay/buy/user_id/"
							+ loadUserEntity(activity).getUserId() + "/order_number/"
							+ orderNumber + "/token/"
									+ GlobalConstants.token + "/city_id/"
									+ GlobalConstants.cityId, activity);
			break;
		case R.id.vercail_weixinpay_btn: // 微信支付
			// Order info is saved with code "4" before the WeChat call is made.
			saveOrderInfo(orderNumber, "4", activity);
			payByWeixin("https://pay.example/shop"
					+ "/Jmobile/UtilityBillWeixin/buy/user_id/"
					+ loadUserEntity(activity).getUserId() + "/token/"
							+ GlobalConstants.token + "/order_number/"
							+ orderNumber, money, payType + orderNumber, activity);
			// Unlike the Alipay branch, this one closes the activity as soon as payByWeixin
			// returns.
			activity.finish();
			break;
		case R.id.vercail_call_btn: // 呼叫物业

			// The phone is re-read on each tap, so a phone cleared since the screen opened hides
			// the call row instead of dialing.
			if (checkOwnerPhone()) {
				callPhone(loadUserEntity(activity).getPropertyTel(), activity);
			}

			break;
		default:
			break;
		}
	}

	/**
	 * Returns true only for a non-empty property phone. On empty it hides the call layout, shows
	 * the no-phone text and makes the button unfocusable. Nothing here makes them visible again
	 * later.
	 */
	private boolean checkOwnerPhone() {
		boolean canCall = false;
		String phone = loadUserEntity(activity).getPropertyTel();
		if (!StringUtils.isEmpty(phone)) {
			canCall = true;
		} else {
			wuyeCallLayout.setVisibility(View.GONE);
			noWuyePhoneView.setVisibility(View.VISIBLE);
			callButton.setFocusable(false);
		}
		return canCall;
	}

}
