/*
 * Shows the payment page for a supermarket order. It reads the order number, goods name, unit
 * price, total and quantity from the host activity's intent, and shows them alongside the user's
 * building-unit-room line. The user picks Alipay or WeChat: tapping a row checks its radio, and
 * the pay button checks which radio is selected and passes the total to the matching helper in the
 * base class. If neither radio is checked, the pay button does nothing. On a reported success it
 * returns result 1996, marks the orders list for reload and closes the activity.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draroren.loulilouwai.GlobalConstants;
import com.draroren.loulilouwai.R;

/**
 * 物业超市支付
 * 
 * 
 */
@SuppressLint("ValidFragment")
public class PropertySupermarketOrdersPayFragment extends BaseFragment {

	private String orderNumber;
	private TextView louyuView;
	private LinearLayout buyNumLayout;
	private TextView buyNumView;
	private ImageView buyNumLine;
	private TextView goodsPriceView;
	private TextView goodsNameView;
	private TextView totalPriceView;
	private RadioButton zhifubaoRadio;
	private RadioButton weixinRadio;
	private String goodsName;
	private String price;
	private String total;
	private Button payButton;
	private RelativeLayout zhifubaoLayout;
	private RelativeLayout weixinLayout;
	/**
	 * Quantity extra, shown as text without parsing.
	 */
	private String buyNum;

	public PropertySupermarketOrdersPayFragment(Activity context) {
		this.activity = context;
	}

	public PropertySupermarketOrdersPayFragment() {
		super();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(R.layout.property_supermarket_orders_pay_layout,
				null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setTitle("支付");
		initTitleBar();
		// Extras must be read before bindViews, because it writes them straight into the labels.
		readIntentExtras();
		bindViews();
		bindClickListeners();
	}

	private void readIntentExtras() {
		Intent intent = activity.getIntent();
		orderNumber = intent.getStringExtra("order_number");
		goodsName = intent.getStringExtra("name");
		price = intent.getStringExtra("price");
		total = intent.getStringExtra("total");
		buyNum = intent.getStringExtra("buy_num");
	}

	public void bindViews() {
		View view = getView();
		louyuView = (TextView) view.findViewById(R.id.property_supermarket_orders_pay_layout_louyu);
		buyNumLayout = (LinearLayout) view.findViewById(R.id.property_supermarket_orders_pay_layout_buy_num_layout);
		buyNumView = (TextView) view.findViewById(R.id.property_supermarket_orders_pay_layout_buy_num);
		buyNumLine = (ImageView) view.findViewById(R.id.property_supermarket_orders_pay_layout_buy_num_xian);
		goodsPriceView = (TextView) view.findViewById(R.id.property_supermarket_orders_pay_layout_goods_price);
		goodsNameView = (TextView) view.findViewById(R.id.property_supermarket_orders_pay_layout_goods_name);
		zhifubaoRadio = (RadioButton) view.findViewById(R.id.property_supermarket_orders_pay_layout_zhifubao);
		weixinRadio = (RadioButton) view.findViewById(R.id.property_supermarket_orders_pay_layout_weixin);
		zhifubaoLayout = (RelativeLayout) view.findViewById(R.id.property_supermarket_orders_pay_layout_zhifubao_layout);
		weixinLayout = (RelativeLayout) view.findViewById(R.id.property_supermarket_orders_pay_layout_weixin_layout);
		payButton = (Button) view.findViewById(R.id.property_supermarket_orders_pay_layout_btn);
		totalPriceView = (TextView) view.findViewById(R.id.property_supermarket_orders_pay_layout_total_price);
		// Joins building, unit and room with hyphens. Building "3", unit "2" and room "301" show
		// as "3-2-301".
		louyuView.setText(loadUserEntity(activity).getBuildingName() + "-"
				+ loadUserEntity(activity).getUnitName() + "-"
						+ loadUserEntity(activity).getRoomName());
		// String concatenation shows a missing total as "null" inside the label.
		totalPriceView.setText("共" + total + "元");
		goodsNameView.setText(goodsName);
		goodsPriceView.setText(price + "元");
		buyNumView.setText(buyNum);
		buyNumLayout.setVisibility(View.VISIBLE);
		buyNumLine.setVisibility(View.VISIBLE);
	}

	private void bindClickListeners() {
		zhifubaoLayout.setOnClickListener(this);
		weixinLayout.setOnClickListener(this);
		payButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		switch (v.getId()) {
		case R.id.property_supermarket_orders_pay_layout_btn:
			// The radio state alone picks the payment channel. The row taps below only set it.
			if (zhifubaoRadio.isChecked()) {
				// The total is parsed only when paying, so a missing or non-numeric "total" extra
				// throws here. The subject is the goods name followed by the order number.
				payByAlipay(Double.valueOf(total), goodsName + orderNumber, loadUserEntity(activity).getPayerInfo(),
						"https://pay.example/shop"
								+ "/Jmobile/"+"PropertyGoodAlipay/buy/user_id/"
								+ loadUserEntity(activity).getUserId()
								+ "/order_number/" + orderNumber + "/token/"
										+ GlobalConstants.token
										+ "/city_id/"
										+ GlobalConstants.cityId, activity);

			} else if (weixinRadio.isChecked()) {
				// Order info is saved with code "13" before WeChat starts, and the activity closes
				// as soon as the call returns.
				saveOrderInfo(orderNumber, "13", activity);
				payByWeixin("https://pay.example/shop"
						+ "/Jmobile/" +
								"PropertyGoodWeixin/buy/user_id/"
						+ loadUserEntity(activity).getUserId()
						+ "/token/" + GlobalConstants.token + "/order_number/"
						+ orderNumber, Double.valueOf(total), goodsName
						+ orderNumber, activity);
				activity.finish();
			}
			break;
		case R.id.property_supermarket_orders_pay_layout_zhifubao_layout:
			zhifubaoRadio.setChecked(true);
			break;
		case R.id.property_supermarket_orders_pay_layout_weixin_layout:
			weixinRadio.setChecked(true);
			break;
		}
	}

	@Override
	protected void onPaySuccess() {
		super.onPaySuccess();
		Intent intent = new Intent();
		// Result 1996 tells the caller the order was paid. The static needReload flag makes the
		// orders list refresh when it is next shown.
		activity.setResult(1996, intent);
		PropertySupermarketOrdersFragment.needReload = true;
		activity.finish();
	}
}
