/*
 * Shows one property-fee order. It reads the order number from the host activity's intent and
 * posts it, with the current user id, to the fee-detail endpoint. It then fills a fixed set of
 * text views from the reply. Views must be looked up in initViews before loadDetail runs, because
 * the response callback writes straight into them. The reply is parsed into a ProExpensesEntity
 * whose generic setters are reused as slots for fee fields. bindData reads those same slots back,
 * so the pairing in parseDetail and bindData must change together.
 */
package com.draroren.loulilouwai.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.entity.ProExpensesEntity;
import com.draroren.loulilouwai.core.request.NetworkTask;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class MinePropertyExpensesDetailFragment extends BaseFragment{
	private TextView payTypeView,startTimeView,endTimeView,orderNumberView,createTimeView,statusView,
	userNameView,ownerNameView,banView,cellView,roomView,payTimeView,depositMonthsView,
	giveMonthsView,moneyView,feeView,totalView;
	/**
	 * Set only by a successful response; bindData reads every field it shows from this entity.
	 */
	private ProExpensesEntity entity;
	private String orderNum;
	/**
	 * Formats the total with exactly two decimals, so 120.5 becomes 120.50.
	 */
	private DecimalFormat decimalFormat=new DecimalFormat("0.00");
	
	public MinePropertyExpensesDetailFragment(){
		
	}
	
	/**
	 * The activity is kept for reading its intent, building requests and loading the stored user.
	 */
	public MinePropertyExpensesDetailFragment(Activity activity) {
		this.activity = activity;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(R.layout.mine_pro_expenses_detail_layout, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setTitle(R.string.mine_expenses_detail_txt);
		initTitleBar();
		initViews();
		initListeners();
	}
	
	private void initViews(){
		View v = getView();
		
		// The list screen puts the order number under order_num; if the extra is absent, orderNum
		// is null and goes into the request parameters as null.
		orderNum=activity.getIntent().getStringExtra("order_num");
		payTypeView=(TextView) v.findViewById(R.id.pro_expenses_detail_layout_pay_type);
		startTimeView=(TextView) v.findViewById(R.id.pro_expenses_detail_start_time);
		endTimeView=(TextView) v.findViewById(R.id.pro_expenses_detail_end_time);
		orderNumberView=(TextView) v.findViewById(R.id.pro_expenses_detail_layout_order_number);
		createTimeView=(TextView) v.findViewById(R.id.pro_expenses_detail_layout_create_time);
		statusView=(TextView) v.findViewById(R.id.pro_expenses_detail_layout_status);
		userNameView=(TextView)v.findViewById(R.id.pro_expenses_detail_layout_user_name);
		ownerNameView=(TextView) v.findViewById(R.id.pro_expenses_detail_layout_owner_name);
		banView=(TextView) v.findViewById(R.id.pro_expenses_detail_layout_ban);
		cellView=(TextView) v.findViewById(R.id.pro_expenses_detail_layout_cell);
		roomView=(TextView) v.findViewById(R.id.pro_expenses_detail_layout_room);
		payTimeView=(TextView) v.findViewById(R.id.pro_expenses_detail_layout_pay_time);
		depositMonthsView=(TextView) v.findViewById(R.id.pro_expenses_detail_deposit_months);
		giveMonthsView=(TextView) v.findViewById(R.id.pro_expenses_detail_layout_give_months);
		moneyView=(TextView)v.findViewById(R.id.pro_expenses_detail_layout_money);
		feeView=(TextView)v.findViewById(R.id.pro_expenses_detail_layout_fee);
		totalView=(TextView)v.findViewById(R.id.pro_expenses_detail_layout_all);
		// Started last so that every view field is already assigned before a response can be
		// bound.
		loadDetail();
	}
	
	private void loadDetail(){
		Map<String,String> params=new HashMap<String,String>();
		params.put("user_id", loadUserEntity(activity).getUserId());
		params.put("order_number", orderNum);
		
		ExpensesDetailRequest request=new ExpensesDetailRequest(activity, getResources().getString(R.string.please_wait_a_latter), true, false);
		request.request("https://community.example/app/index.php?s=/Jmobile/MyFee/myHouseFeeDetail", params);
	}
	
	private class ExpensesDetailRequest extends NetworkTask{

		public ExpensesDetailRequest(Activity activity, String msg,
				boolean isShowProgress, boolean isFinish) {
			super(activity, msg, isShowProgress, isFinish);
		}
		
		/**
		 * A key missing from data throws JSONException, which records an error on the task and
		 * returns null, so onLoaded skips binding and the fields stay empty.
		 */
		public ProExpensesEntity parseDetail(JSONObject json){
			ProExpensesEntity entity=null;
			JSONObject obj;
			try {
				obj = json.getJSONObject("data");
				entity=new ProExpensesEntity();
				// Slot mapping: title holds the pay type, amount and date the billing period, type
				// the order number, unit the create time and count the order status. Price and
				// remark hold the user and owner names, and name, code and status hold the
				// building, unit and room. Month holds the pay time, year and owner the deposit
				// and given months, and phone and address the money and property fee.
				entity.setTitle(obj.getString("utility_bill_pay_type"));
				entity.setAmount(obj.getString("utility_bills_start_time"));
				entity.setDate(obj.getString("utility_bills_end_time"));
				entity.setType(obj.getString("order_number"));
				entity.setUnit(obj.getString("utility_bills_create_time"));
				entity.setCount(obj.getString("order_status"));
				entity.setPrice(obj.getString("user_name"));
				entity.setRemark(obj.getString("owner_name"));
				entity.setName(obj.getString("building_name"));
				entity.setCode(obj.getString("unit_name"));
				entity.setStatus(obj.getString("room_name"));
				entity.setMonth(obj.getString("pay_time"));
				entity.setYear(obj.getString("deposit_months"));
				entity.setOwner(obj.getString("give_months"));
				entity.setPhone(obj.getString("money"));
				entity.setAddress(obj.getString("use_property_fee"));
			} catch (JSONException e) {
				e.printStackTrace();
				this.error=new VolleyError("JSON解析错误");
				return null;
			}
			return entity;
		}
		
		public void onLoaded(ProExpensesEntity en){
			if(this.error==null&&en!=null){
				entity=en;
				bindData();
			}
		}
		
		@Override
		public Object parseResponse(JSONObject json) {
			return parseDetail(json);
		}

		@Override
		public void onResponse(Object o) {
			onLoaded((ProExpensesEntity)o);
		}

		@Override
		public void onError(VolleyError error) {
			
		}
	}
	
	private void bindData(){
		// Pay type 1 shows the online-payment label; any other value, null included, shows the
		// other-method label.
		payTypeView.setText("1".equals(entity.getTitle())?"在线支付":"其他方式");
		startTimeView.setText(entity.getAmount());
		endTimeView.setText(entity.getDate());
		orderNumberView.setText(entity.getType());
		createTimeView.setText(entity.getUnit());
		// Order status 1 shows unpaid and every other value shows paid.
		statusView.setText("1".equals(entity.getCount())?"未付款":"已付款");
		userNameView.setText(entity.getPrice());
		ownerNameView.setText(entity.getRemark());
		banView.setText(entity.getName());
		cellView.setText(entity.getCode());
		roomView.setText(entity.getStatus());
		payTimeView.setText(entity.getMonth());
		depositMonthsView.setText(entity.getYear());
		giveMonthsView.setText(entity.getOwner());
		moneyView.setText("￥"+entity.getPhone());
		feeView.setText("￥"+entity.getAddress());
		// Both money strings must parse as numbers or parseDouble throws; for money 100 and fee
		// 20.5 the total shown is ￥120.50.
		double result=Double.parseDouble(entity.getPhone())+Double.parseDouble(entity.getAddress());
		totalView.setText("￥"+decimalFormat.format(result));
	}
	
	private void initListeners(){
		
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch(v.getId()){
		
		}
	}
}
