/*
 * Shows one utility-payment order. It reads the order id from the hosting activity's intent and
 * posts it, with the user id, through a NetworkTask subclass. The response's "data" object is
 * parsed into a PaymentListEntity, which is then rendered. The JSON keys go into setters whose
 * names differ from the keys (for example pay_status goes through setPayTime), and fillDetails
 * reads them back through the matching getters. paymentEntity is set only after a successful
 * parse, and the pay button's click handler reads it to start the payment screen.
 */
package com.draroren.loulilouwai.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.entity.PaymentListEntity;
import com.draroren.loulilouwai.core.request.NetworkTask;
import com.draroren.loulilouwai.utils.DateFormatUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lint flags fragments with non-default constructors; the no-argument constructor is kept because
 * Android recreates fragments through it.
 */
@SuppressLint("ValidFragment")
public class MinePaymentDetailFragment extends BaseFragment{
	
	private TextView ownerNameText;
	private TextView tableNumberText;
	private TextView buildingText;
	private TextView unitText;
	private TextView roomText;
	private TextView orderNumberText;
	private TextView paymentTimeText;
	private TextView paymentTypeText;
	private TextView moneyText;
	private TextView payStatusText;
	private TextView paymentStatusText;
	private TextView payButton;
	private TextView payTypeText;
	private TextView waterText;
	private TextView electricText;
	private TextView gasText;
	/**
	 * Taken from the intent extra "id" and sent unchanged as the "id" request parameter.
	 */
	private String orderId;
	
	/**
	 * Assigned only in showEntity after a non-null parse; fillDetails and onClick both read it.
	 */
	private PaymentListEntity paymentEntity;
	/**
	 * Starts empty, so a type code other than 1, 2 or 3 leaves the type label blank on the first
	 * fill.
	 */
	private String paymentTypeName="";
	
	public MinePaymentDetailFragment(){
		
	}
	
	/**
	 * The activity supplies the intent extras, the stored user entity, the NetworkTask context and
	 * the screen finished after a pay click.
	 */
	public MinePaymentDetailFragment(Activity slidingActivity){
		this.activity=slidingActivity;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View root=inflater.inflate(R.layout.mine_payment_detail_layout, null);
		return root;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setTitle(R.string.mine_pay_detail_txt);
		setLeftBtnVisible();
		// Read before requestDetail, which sends it; the result is null if the extra is missing.
		orderId=activity.getIntent().getStringExtra("id");
		// Views must be bound before bindListeners uses payButton and before the response arrives,
		// because fillDetails writes into every view.
		bindViews();
		bindListeners();
		
		requestDetail();
	}
	
	private void bindViews(){
		View cv = getView();
		ownerNameText=(TextView) cv.findViewById(R.id.payment_detail_layout_owner_name);
		waterText=(TextView) cv.findViewById(R.id.payment_detail_water_txt);
		electricText=(TextView) cv.findViewById(R.id.payment_detail_electric_txt);
		gasText=(TextView) cv.findViewById(R.id.payment_detail_gauge_txt);
		tableNumberText=(TextView) cv.findViewById(R.id.payment_detail_layout_table_number);
		buildingText=(TextView) cv.findViewById(R.id.payment_detail_layout_ban);
		unitText=(TextView) cv.findViewById(R.id.payment_detail_layout_cell);
		roomText=(TextView) cv.findViewById(R.id.payment_detail_layout_room);
		paymentTimeText=(TextView) cv.findViewById(R.id.payment_detail_layout_payment_time);
		orderNumberText=(TextView) cv.findViewById(R.id.payment_detail_layout_order_number);
		paymentTypeText=(TextView) cv.findViewById(R.id.payment_detail_layout_payment_type);
		moneyText=(TextView) cv.findViewById(R.id.payment_detail_layout_money);
		payStatusText=(TextView) cv.findViewById(R.id.payment_detail_layout_pay_status);
		paymentStatusText=(TextView) cv.findViewById(R.id.payment_detail_layout_payment_status);
		payButton=(TextView) cv.findViewById(R.id.payment_detail_layout_btn);
		payTypeText=(TextView) cv.findViewById(R.id.payment_detail_layout_pay_type);
	}

	/**
	 * Overrides the NetworkTask hooks: parseResult builds the entity, and showResult casts its
	 * Object argument back to PaymentListEntity.
	 */
	private class DetailRequest extends NetworkTask{

		public DetailRequest(Activity activity, String tip, boolean doInterect, boolean addDevice) {
			super(activity, tip, doInterect, addDevice);
		}

		@Override
		public Object parseResult(JSONObject jsonResult) {
			return parseEntity(jsonResult);
		}

		@Override
		public void showResult(Object result) {
			showEntity((PaymentListEntity) result);
		}

		/**
		 * getString throws JSONException for any missing key. The catch sets the inherited error
		 * and returns null, so a half-filled entity is never returned. Mapping used later:
		 * pay_status to PayTime, payment_status to PayType, create_time to Status, order_number to
		 * Remark, building_name to EndTime, unit_name to Room, room_name to Name, meter_num to
		 * Phone.
		 */
		public PaymentListEntity parseEntity(JSONObject jsonResult) {
			JSONObject aJSONObject=null;
			PaymentListEntity entity = null;
			
			try {
				aJSONObject=jsonResult.getJSONObject("data");
				entity=new PaymentListEntity();
				entity.setOrderId(aJSONObject.getString("id"));
				entity.setSubject(aJSONObject.getString("utilities_pay_type"));
				entity.setPayTime(aJSONObject.getString("pay_status"));
				entity.setPayType(aJSONObject.getString("payment_status"));
				entity.setRemark(aJSONObject.getString("order_number"));
				entity.setStatus(aJSONObject.getString("create_time"));
				entity.setRemark(aJSONObject.getString("order_number"));
				entity.setAmount(aJSONObject.getString("payment_money"));
				entity.setTradeNo(aJSONObject.getString("pay_success_time"));
				entity.setCreateTime(aJSONObject.getString("pay_time"));
				entity.setEndTime(aJSONObject.getString("building_name"));
				entity.setRoom(aJSONObject.getString("unit_name"));
				entity.setName(aJSONObject.getString("room_name"));
				entity.setPhone(aJSONObject.getString("meter_num"));
				entity.setTotal(aJSONObject.getString("pay_type"));
			} catch (JSONException e) {
				e.printStackTrace();
				error=new VolleyError("JSON解析错误");
				entity=null;
			}
			
			return entity;
		}

		public void showEntity(PaymentListEntity entity) {
			// A parse failure sets error and yields null, so the views stay as inflated and
			// paymentEntity keeps its previous value.
			if(error!=null || entity==null) return;
			paymentEntity=entity;
			fillDetails();
			
		}

		/**
		 * Left empty, so a request failure changes nothing on screen.
		 */
		@Override
		public void onError(VolleyError e) {
		}
		
	}
	
	private void requestDetail(){
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id",loadUserEntity(activity).getUserId());
		map.put("id", orderId);
		new DetailRequest(activity,getResources().getString(R.string.please_wait_a_latter), true, true)
			.execute("https://service.example/app/index.php?s=/Jmobile/UtilitiesPayment/utilitiesPaymentDetail", map);
	}

	private void fillDetails(){
		orderNumberText.setText(paymentEntity.getRemark());
		paymentTimeText.setText(DateFormatUtils.format(paymentEntity.getStatus()));
		// The owner name comes from the locally loaded user entity, not from the response.
		ownerNameText.setText(loadUserEntity(activity).getUserName());
		buildingText.setText(paymentEntity.getEndTime());
		unitText.setText(paymentEntity.getRoom());
		roomText.setText(paymentEntity.getName());
		tableNumberText.setText(paymentEntity.getPhone());
		moneyText.setText(paymentEntity.getAmount());
		// Subject holds utilities_pay_type. An unmatched code keeps the previous paymentTypeName
		// because the field is not reset.
		String aStr_a=paymentEntity.getSubject();
		if("1".equals(aStr_a)){
			paymentTypeName="水费";
		}else if("2".equals(aStr_a)){
			paymentTypeName="电费";
		}else if("3".equals(aStr_a)){
			paymentTypeName="煤费";
		}
		paymentTypeText.setText(paymentTypeName);
		
		String aStr_b="";
		// This is payment_status, read via getPayType. Code "1" shows the pay button, but the
		// pay_status block below runs afterwards and can override that.
		String aStr_2=paymentEntity.getPayType();
		if("1".equals(aStr_2)){
			aStr_b="支付宝";
			payButton.setVisibility(View.VISIBLE);
		}else if("2".equals(aStr_2)){
			aStr_b="微信";
		}else if("3".equals(aStr_2)){
			aStr_b="上门收取";
		}
		payTypeText.setText(aStr_b);
		
		String aStr_c="";
		// This is pay_status, read via getPayTime. Because it runs last, it decides the button.
		// With "0" and payment_status "2", the button shows and the type text is cleared. With "0"
		// and "3", the button is left as it was and the label stays. With "1", the button is
		// hidden even when the block above showed it.
		String aStr_3=paymentEntity.getPayTime();
		if("0".equals(aStr_3)){
			aStr_c="未付款";
			if(!"3".equals(aStr_2)){
				payButton.setVisibility(View.VISIBLE);
				payTypeText.setText("");
			}
		}else if("1".equals(aStr_3)){
			aStr_c="已付款";
			payButton.setVisibility(View.GONE);
		}
		payStatusText.setText(aStr_c);
		
		String aStr_d="";
		String aStr_4=paymentEntity.getPaymentStatus();
		if("0".equals(aStr_4)){
			aStr_d="未缴";
		}else if("1".equals(aStr_4)){
			aStr_d="已缴";
		}
		paymentStatusText.setText(aStr_d);
		
	}
	
	private void bindListeners(){
		payButton.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.payment_detail_layout_btn:
			// Saves the order number and type, then passes type, order number and amount as
			// extras. Finishing the activity removes this detail screen from the back stack.
			saveOrderInfo(paymentEntity.getRemark(),paymentEntity.getSubject(),activity);
			Intent aIntent=new Intent(activity,HydropowerCostPayActivity.class);
			aIntent.putExtra("pay_type", paymentEntity.getSubject());
			aIntent.putExtra("order_number", paymentEntity.getRemark());
			aIntent.putExtra("money", paymentEntity.getAmount());
			startActivity(aIntent);
			activity.finish();
			break;

		default:
			break;
		}
	}
}
