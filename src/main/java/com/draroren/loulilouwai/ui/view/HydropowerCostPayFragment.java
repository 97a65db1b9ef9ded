/*
 * Shows the summary of a created utility order and starts an Alipay or WeChat payment for it.
 * onActivityCreated sets the title, reads the order_number, money and pay_type extras written by
 * HydropowerCostItemFragment, then finds the views, fills them and wires clicks. This order
 * matters because showPaymentInfo and onClick use the extras. The shared fields orderNumber,
 * amount, payTypeName and payType drive both the display and the payment calls. onPaySuccess, an
 * override of a BaseFragment hook, opens the success screen with type "2".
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

import java.util.Date;

/**
 * 水电煤缴费支付
 */
@SuppressLint("ValidFragment")
public class HydropowerCostPayFragment extends BaseFragment {
    private LinearLayout alipayLayout; //支付宝
    private LinearLayout weixinLayout; //微信
    private TextView ownerName; //用户姓名
    private TextView tableNumber; //表号
    private TextView building; //楼号
    private TextView cellText; //单元号
    private TextView roomText; //房间号
    private  TextView moneyText; //金额
    private TextView orderNumberText; //订单编号
    private TextView paymentTime; //支付时间
    private TextView paymentTypeText; //支付类型
    private TextView waterText; //水
    private TextView electricText; //电
    private TextView gasText; //燃气
    
    /**
     * Set from the intent extra; appears on screen, in the payment subject and in both notify
     * URLs.
     */
    private String orderNumber; //订单编号
    private double amount; //缴费金额
    /**
     * Kept as the water label whenever payType is neither "2" nor "3".
     */
    private String payTypeName = "水费"; //支付类型名称
    //支付类型
    // 缴费类型 1=水费 2=电费 3=燃气费
    private String payType = "1";

	public HydropowerCostPayFragment() {
		super();
	}
	
	public HydropowerCostPayFragment(Activity context){
		super();
		this.activity = context;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.hydropower_cost_pay_layout, null);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		setTitle("水电煤缴费");
		setLeftBtnVisible();
		readIntentExtras();
		initViews();
		bindListeners();
	}
	
	private void readIntentExtras(){
	    orderNumber = activity.getIntent().getStringExtra("order_number");
	    // parseDouble throws NumberFormatException on non-numeric text and NullPointerException if
	    // the "money" extra is absent.
	    amount = Double.parseDouble(activity.getIntent().getStringExtra("money"));
	    this.payType = activity.getIntent().getStringExtra("pay_type");
	}
	
	public void initViews(){
	    View view = getView();
	    alipayLayout = (LinearLayout)view.findViewById(R.id.vercail_alipay);
	    weixinLayout = (LinearLayout)view.findViewById(R.id.vercail_weixinpay);
	    ownerName = (TextView)view.findViewById(R.id.hydropower_cost_pay_layout_owner_name);
	    waterText = (TextView)view.findViewById(R.id.water_txt);
	    electricText = (TextView)view.findViewById(R.id.electric_txt);
	    gasText = (TextView)view.findViewById(R.id.gauge_txt);
	    tableNumber = (TextView)view.findViewById(R.id.hydropower_cost_pay_layout_table_number);
	    // Shows the water meter number first; showPaymentInfo replaces it for electricity or gas.
	    tableNumber.setText(loadUserEntity(activity).getWaterMeterNum());
	    building = (TextView)view.findViewById(R.id.hydropower_cost_pay_layout_ban);
	    cellText = (TextView)view.findViewById(R.id.hydropower_cost_pay_layout_cell);
	    roomText = (TextView)view.findViewById(R.id.hydropower_cost_pay_layout_room);
	    moneyText = (TextView)view.findViewById(R.id.hydropower_cost_pay_layout_money);
	    paymentTime = (TextView)view.findViewById(R.id.hydropower_cost_pay_layout_payment_time);
	    orderNumberText = (TextView)view.findViewById(R.id.hydropower_cost_pay_layout_order_number);
	    paymentTypeText = (TextView)view.findViewById(R.id.hydropower_cost_pay_layout_payment_type);
	    showPaymentInfo();
	}
	
	@Override
	protected void onPaySuccess() {
	    super.onPaySuccess();
	    Intent intent = new Intent(activity, HydropowerComeCollectionOkActivity.class);
	    // Type "2" marks an online payment on the shared success screen.
	    intent.putExtra("type", "2");
	    startActivity(intent);
	    activity.finish();
	}
	
	/**
	 * 显示缴费信息
	 */
	private void showPaymentInfo(){
	    // For payType "1" or any unknown value, the water label and water meter number from
	    // initViews stay as they are.
	    if ("2".equals(payType)) {
            // 电费
            payTypeName = "电费";
            waterText.setVisibility(View.GONE);
            electricText.setVisibility(View.VISIBLE);
            gasText.setVisibility(View.GONE);
            tableNumber.setText(loadUserEntity(activity).getElectricMeterNum());
        } else if ("3".equals(payType)) {
            // 燃气费
            payTypeName = "燃气费";
            waterText.setVisibility(View.GONE);
            electricText.setVisibility(View.GONE);
            gasText.setVisibility(View.VISIBLE);
            tableNumber.setText(loadUserEntity(activity).getGasMeterNum());
        }
	    ownerName.setText(loadUserEntity(activity).getOwnerName());
	    paymentTypeText.setText(payTypeName);
	    building.setText(loadUserEntity(activity).getBuildingName());
	    cellText.setText(loadUserEntity(activity).getUnitName());
	    roomText.setText(loadUserEntity(activity).getRoomName());
	    // A double prints with a decimal part, so an amount of 50 is shown as "50.0".
	    moneyText.setText(""+amount);
	    orderNumberText.setText(orderNumber);
	    
	    Date date = new Date(System.currentTimeMillis());
	    // getYear() + 1900 is evaluated left to right as integer addition before the string
	    // concatenation. getMonth() is zero-based, so March becomes 3. Neither the month nor the
	    // day is zero-padded.
	    String d = date.getYear() + 1900 + "-" +(date.getMonth()+1) +  "-" +date.getDate();
	    paymentTime.setText(d);
	}
	
	private void bindListeners() {
		alipayLayout.setOnClickListener(this);
		weixinLayout.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch(v.getId()){
		case R.id.vercail_alipay:
			// 支付宝支付
			
			payByAlipay(amount, payTypeName + orderNumber, 
			        loadUserEntity(activity).getDescription(), 
			        "https://server.example/app/Jmobile/" + 
					"DailyAlipay/buy/user_id/" + loadUserEntity(activity).getUserId()+ 
					"/order_number/" + orderNumber +
					"/token/" + GlobalConstants.token +
					"/city_id/" + GlobalConstants.cityId, activity);
			break;
		case R.id.vercail_weixinpay:
			// 微信支付
			saveOrderInfo(orderNumber, "3", activity);
			payByWeixin("https://server.example/app/Jmobile/" +
					"DailyWeixin/buy/user_id/" + loadUserEntity(activity).getUserId() + 
					"/token/" + GlobalConstants.token +
					"/order_number/" + orderNumber,
					this.amount, payTypeName + orderNumber, activity);
			
			// This branch closes the activity right after starting WeChat payment, while the
			// Alipay branch leaves navigation to onPaySuccess.
			activity.finish();
			break;
		}
	}

}
