/*
 * Shows payment for an existing order whose number, item name, phone, price, pay type and a show
 * flag come from the host intent. With show "0" the caller fixes the pay type, "4" paying through
 * payByAlipay and "1" through payByWeixin, and the choice rows stay hidden; with show "1" the user
 * picks one of two radio rows. Both payment paths build a callback URL from user id, order number,
 * token and city id, and the second also records the order through saveOrderInfo. The host closes
 * on onPaySuccess or on a result code of 1996.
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
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draroren.loulilouwai.GlobalConstants;
import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.utils.LogUtils;

@SuppressLint("ValidFragment")
public class BuyUltramanFragment extends BaseFragment {
	
	private LinearLayout payLayout;
	private TextView nameView;
	private TextView phoneView;
	private RadioButton zhifubaoRadio;
	private RadioButton weixinRadio;
	private RelativeLayout zhifubaoLayout;
	private RelativeLayout weixinLayout;
	private Button payButton;
	
	/**
	 * Code from the intent; here "4", "1" and "2" mean the two payment calls and a label-only
	 * choice, not BuyDoorFragment's codes.
	 */
	private String payType;
	private String goodsName;
	private String phone;
	private String orderNumber;
	/**
	 * Either "0" (fixed pay type, rows hidden) or "1" (user chooses); any other value leaves the
	 * label and rows as laid out, and submit does nothing.
	 */
	private String show;
	private TextView moneyView;
	private String priceText;
	/**
	 * Parsed once from priceText; the text is displayed as it is, while this value goes to the
	 * payment calls.
	 */
	private double price;
	private TextView payTypeView;
	
	public BuyUltramanFragment() {
		
	}

	public BuyUltramanFragment(Activity activity) {
		this.activity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(R.layout.buy_ultraman_layout, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setTitle("支付");
		initTitleBar();
		readIntentExtras();
		bindViews();
		bindClickListeners();
	}
	
	private void readIntentExtras() {
		payType = activity.getIntent().getStringExtra("pay_type");
		goodsName = activity.getIntent().getStringExtra("name");
		phone = activity.getIntent().getStringExtra("phone");
		orderNumber = activity.getIntent().getStringExtra("order_num");
		show = activity.getIntent().getStringExtra("show");
		priceText = activity.getIntent().getStringExtra("price");
		
		// Parsed eagerly, so a null or non-numeric price extra throws before any view is bound.
		price = Double.valueOf(priceText);
	}

	public void bindViews() {
		View v = getView();
		payButton = (Button) v.findViewById(R.id.buy_ultraman_layout_btn);
		
		zhifubaoRadio = (RadioButton) v.findViewById(R.id.buy_ultraman_layout_zhifubao);
		weixinRadio = (RadioButton) v.findViewById(R.id.buy_ultraman_layout_weixin);
		
		zhifubaoLayout = (RelativeLayout) v.findViewById(R.id.buy_ultraman_layout_zhifubao_layout);
		weixinLayout = (RelativeLayout) v.findViewById(R.id.buy_ultraman_layout_weixin_layout);
		
		payLayout = (LinearLayout) v.findViewById(R.id.buy_ultraman_layout_pay_layout);
		nameView = (TextView) v.findViewById(R.id.buy_ultraman_layout_name);
		phoneView = (TextView) v.findViewById(R.id.buy_ultraman_layout_phone);
		moneyView = (TextView) v.findViewById(R.id.buy_ultraman_layout_money);
		payTypeView  = (TextView) v.findViewById(R.id.buy_ultraman_layout_pay_type);
		
		nameView.setText(goodsName);
		phoneView.setText(phone);
		moneyView.setText(priceText);
		// Example: show "0" with pay type "4" labels 支付宝支付 and hides the choice rows; show "1"
		// clears the label and shows them.
		if ("0".equals(show)) {
			if ("4".equals(payType)) {
				payTypeView.setText("支付宝支付");
			} else if ("1".equals(payType)) {
				payTypeView.setText("微信支付");
			} else if ("2".equals(payType)) {
				payTypeView.setText("在场支付");
			}
			payLayout.setVisibility(View.GONE);
		} else if ("1".equals(show)) {
			payTypeView.setText("");
			payLayout.setVisibility(View.VISIBLE);
		}
	}

	private void bindClickListeners() {
		payButton.setOnClickListener(this);
		zhifubaoLayout.setOnClickListener(this);
		weixinLayout.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		// Tapping a row checks its radio, so the whole row works as the tap target.
		if (id == R.id.buy_ultraman_layout_zhifubao_layout) {
				zhifubaoRadio.setChecked(true);
		} else if (id == R.id.buy_ultraman_layout_weixin_layout) {
				weixinRadio.setChecked(true);
		} else if (id == R.id.buy_ultraman_layout_btn) {
			// 提交
			if ("0".equals(show)) {
				
				// Pay type "2" has a label but no branch here, so submit does nothing for it.
				if ("4".equals(payType)) {
					// 直接支付宝支付
					LogUtils.log("回调https://car.example/api/Jmobile/OrderAlipay/buy/user_id/" 
							+ loadUserEntity(activity).getUserId() + "/order_number/" + orderNumber + "/token/***" + "/city_id/" +  GlobalConstants.cityId);
					// The log line masks the token with ***; the URL passed here carries the real
					// one.
					payByAlipay(price, goodsName + orderNumber, loadUserEntity(activity).getUserName(), "https://car.example/api/Jmobile/OrderAlipay/buy/user_id/" 
							+ loadUserEntity(activity).getUserId() + "/order_number/" + orderNumber + "/token/" + GlobalConstants.token + "/city_id/" +  GlobalConstants.cityId, activity);
				} else if ("1".equals(payType)) {
					// The order is recorded with code "11" before payByWeixin, and the host closes
					// right after that call returns.
					saveOrderInfo(orderNumber, "11", activity);
					String  url = "https://car.example/api/Jmobile/OrderWeixin/buy/user_id/" 
							+ loadUserEntity(activity).getUserId() 
							+ "/token/" + GlobalConstants.token
							+ "/order_number/" + orderNumber
							+ "/city_id/" +  GlobalConstants.cityId;
					LogUtils.log("回调https://car.example/api/Jmobile/OrderWeixin/buy/user_id/" 
							+ loadUserEntity(activity).getUserId() + "/token/***" + "/order_number/" + orderNumber + "/city_id/" + GlobalConstants.cityId);
					payByWeixin(url, price, goodsName + orderNumber, activity);
					activity.finish();
				}
				
			} else if ("1".equals(show)) {
				// 点击支付 
			
				if (zhifubaoRadio.isChecked()) {
					// 支付宝支付
					LogUtils.log("回调https://car.example/api/Jmobile/OrderAlipay/buy/user_id/" 
							+ loadUserEntity(activity).getUserId() + "/order_number/" + orderNumber + "/token/***" + "/city_id/" +  GlobalConstants.cityId);
					// Same URLs as the fixed-type path, chosen by whichever radio is checked; with
					// neither checked, nothing happens.
					payByAlipay(price, goodsName + orderNumber, loadUserEntity(activity).getUserName(), "https://car.example/api/Jmobile/OrderAlipay/buy/user_id/" 
							+ loadUserEntity(activity).getUserId() + "/order_number/" + orderNumber + "/token/" + GlobalConstants.token + "/city_id/" +  GlobalConstants.cityId, activity);
				} else if (weixinRadio.isChecked()) {
					// 微信支付
					saveOrderInfo(orderNumber, "11", activity);
					String url = "https://car.example/api/Jmobile/OrderWeixin/buy/user_id/" 
							+ loadUserEntity(activity).getUserId() 
							+ "/token/" + GlobalConstants.token
							+ "/order_number/" + orderNumber
							+ "/city_id/" +  GlobalConstants.cityId;
					LogUtils.log("回调https://car.example/api/Jmobile/OrderWeixin/buy/user_id/" 
							+ loadUserEntity(activity).getUserId() + "/token/***" + "/order_number/" + orderNumber + "/city_id/" + GlobalConstants.cityId);
					payByWeixin(url, price, goodsName + orderNumber, activity);
					activity.finish();
				}
			}
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result code of 1996 closes the host whatever the request code.
		if (resultCode == 1996) {
			activity.finish();
		} 
	}
	
	@Override
	protected void onPaySuccess() {
		super.onPaySuccess();
		// Closes the host after the base class handles success; no order screen opens here, unlike
		// BuyDoorFragment.
		activity.finish();
	}

}
