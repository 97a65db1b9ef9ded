/*
 * Shows a property-fee payment screen for the logged-in user's unit and turns the user's choices
 * into a bill order. On start it fills the owner and unit fields from the stored user entity,
 * reads a remote server's clock to word a due-date hint, and loads the fee rate, floor area and
 * fee balance. Tapping the period row fetches billing options, and picking one sets totalAmount,
 * cashAmount and payableAmount, which the balance check box and the amount watcher then adjust.
 * The generate button posts an order: a zero payable amount creates a balance-only order that goes
 * straight to the result screen, otherwise the returned order is handed to the Alipay or WeChat
 * payment helper chosen by payMethod.
 */
package com.draroren.loulilouwai.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.draroren.loulilouwai.GlobalConstants;
import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.entity.DepositEntity;
import com.draroren.loulilouwai.core.entity.PropertyFeeEntity;
import com.draroren.loulilouwai.core.request.NetworkTask;
import com.draroren.loulilouwai.utils.DateFormatUtils;
import com.draroren.loulilouwai.utils.LogUtils;
import com.draroren.loulilouwai.utils.StringUtils;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The lint suppression is needed because of the extra constructor taking an Activity; Android
 * itself recreates fragments through the no-argument constructor.
 */
@SuppressLint("ValidFragment")
public class PropertyExpensesFragment extends BaseFragment{
	

	private LinearLayout weixinPayButton;//微信支付
	private RadioButton weixinPayRadio;//微信支付单选

	public PropertyExpensesFragment() {
	}

	/**
	 * Stores the host activity that every request task, dialog, toast and user lookup in this
	 * fragment is given.
	 */
	public PropertyExpensesFragment(Activity activity) {
		this.activity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Inflated with a null parent, so the root view's layout params come from the layout
		// itself rather than the container.
		return inflater.inflate(R.layout.pro_expenses_new_layout, null);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Runs after onCreateView, so getView() in initViews already returns the inflated tree;
		// views are found before bindListeners attaches handlers to them, and only then are the
		// two network loads started.
		super.onActivityCreated(savedInstanceState);
		setTitle("物业费");
		setLeftBtnVisible();
		setRightButtonText("缴费历史");
		setRightBtnVisible();
		initViews();
		bindListeners();
		// Fetches the network date off the main thread; its result drives the overdue hint in
		// statusText, which needs startDate that initViews has just set.
		new NetworkDateTask(activity,getString(R.string.please_wait_a_latter), true, false).execute(new String[0]);
		loadPropertyInfo(true, true);
	}

	@Override
	public void onRightButtonClick() {
		super.onRightButtonClick();
		Intent intent = new Intent(activity, MinePropertyExpensesListActivity.class);
		startActivity(intent);
	}
	/**
	 * Also reads the stored bills end time into startDate, which is both shown as the start of the
	 * new period and compared with today's date for the overdue hint.
	 */
	private void initViews() {
		View view = getView();
		statusText = (TextView) view.findViewById(R.id.pro_expenses_layout_txt);
		
		nameText = (TextView) view.findViewById(R.id.pro_expenses_layout_name);
		payTypeLayout = (RelativeLayout) view.findViewById(R.id.pro_expenses_layout_paytype_layout);
		startTimeText = (TextView) view.findViewById(R.id.pro_expenses_layout_start_time);
		endTimeText = (TextView) view.findViewById(R.id.pro_expenses_layout_end_time);
		payTypeText = (TextView) view.findViewById(R.id.pro_expenses_layout_paytype);
		generateQrButton = (Button) view.findViewById(R.id.friend_visit_detail_generate_two_dimensional_code_btn);
		banText = (TextView) view.findViewById(R.id.pro_expenses_layout_ban);
		cellText = (TextView) view.findViewById(R.id.pro_expenses_layout_cell);
		roomText = (TextView) view.findViewById(R.id.pro_expenses_layout_room);
		onlinePaymentRadio = (RadioButton) view.findViewById(R.id.pro_expenses_layout_online_payment_radio);
		cashDeliveryRadio = (RadioButton) view.findViewById(R.id.pro_expenses_layout_cash_delivery_radio);
		onlinePaymentText = (TextView) view.findViewById(R.id.pro_expenses_layout_online_payment_text);
		cashDeliveryText = (TextView) view.findViewById(R.id.pro_expenses_layout_cash_delivery_text);
		wuyebNumText = (TextView) view.findViewById(R.id.pro_expenses_layout_wuyeb_num);
		totalText = (TextView) view.findViewById(R.id.pro_expenses_total_num);
		needPayText = (TextView) view.findViewById(R.id.pro_expenses_need_pay);
		wuyebCheckLayout = (LinearLayout) view.findViewById(R.id.isCheckWuyeb_ll);
		wuyebCheckBox = (CheckBox) view.findViewById(R.id.isCheckWuyeb);
		wuyebInputLayout = (RelativeLayout) view.findViewById(R.id.input_wuyeb_num);
		alipayButton = (LinearLayout) view.findViewById(R.id.vercail_alipay_btn);
		payLayout = (LinearLayout) view.findViewById(R.id.pro_zhifu_ll); 
		callButton = (Button) view.findViewById(R.id.pro_vercail_call_btn);
		weixinPayButton = (LinearLayout) view.findViewById(R.id.vercail_weixinpay_btn);
		alipayRadio = (RadioButton) view.findViewById(R.id.alipay_radio);
		weixinPayRadio = (RadioButton) view.findViewById(R.id.weixinpay_radio);
		startDate = DateFormatUtils.formatDate(loadUserEntity(activity).getBillsEndTime());
		wuyebEdit = (EditText) view.findViewById(R.id.wuyeb_layout_edit);
		scrollView = (ScrollView) view.findViewById(R.id.scroll);
		startTimeText.setText(startDate);
		
		banText.setText(loadUserEntity(activity).getBuildingName());
		cellText.setText(loadUserEntity(activity).getUnitName());
		roomText.setText(loadUserEntity(activity).getRoomName());
		nameText.setText(loadUserEntity(activity).getOwnerName());
	}
	/**
	 * Parses both strings as yyyyMMdd and returns whole days from date1 to date2; the millisecond
	 * difference is divided as a long, so the fraction is dropped before widening to double. An
	 * end ten days after the start gives 10, an end earlier than the start gives a negative count.
	 */
	private double daysBetween(String date1, String date2) {    //字符串转换long类型的天数
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		Date date = null;
		Date endDate = null;
		try {
			date = sdf.parse(date1);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		try {
			endDate = sdf.parse(date2);
		} catch (ParseException e) {
			e.printStackTrace();
		}
			GregorianCalendar startCalendar  = new GregorianCalendar();  
			GregorianCalendar endCalendar  = new GregorianCalendar();  
		    startCalendar.setTime(date);   
		    endCalendar.setTime(endDate);   
		    long num = endCalendar.getTimeInMillis()-startCalendar.getTimeInMillis();
			return num/(24*60*60*1000);
		
		
	}

	/**
	 * Every clickable view routes to onClick below; the check box and the amount field get their
	 * own listeners declared near the end of the class.
	 */
	private void bindListeners() {
		payTypeLayout.setOnClickListener(this);
		generateQrButton.setOnClickListener(this);
		onlinePaymentText.setOnClickListener(this);
		cashDeliveryText.setOnClickListener(this);
		wuyebCheckLayout.setOnClickListener(this);
		alipayButton.setOnClickListener(this);
		weixinPayButton.setOnClickListener(this);
		wuyebCheckBox.setOnCheckedChangeListener(checkedListener);
		weixinPayRadio.setOnClickListener(this);
		alipayRadio.setOnClickListener(this);
		wuyebEdit.addTextChangedListener(wuyebTextWatcher);
		callButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.pro_expenses_layout_paytype_layout:
			loadBillTypes();
			break;
		case R.id.pro_expenses_layout_online_payment_text:
			onlinePaymentRadio.setChecked(true);
			break;
		case R.id.pro_expenses_layout_cash_delivery_text:
			cashDeliveryRadio.setChecked(true);
			break;
		// Toggling the box programmatically still fires checkedListener, so the amounts are
		// recomputed the same way as when the box itself is tapped.
		case R.id.isCheckWuyeb_ll:
			if (wuyebCheckBox.isChecked()) {
				wuyebCheckBox.setChecked(false);
			}else {
				wuyebCheckBox.setChecked(true);
			}
			break;
		// Nothing is posted until a period has been picked; a payable amount of exactly 0 means
		// the fee balance covers the whole bill, so the balance-only order is used instead of a
		// paid one.
		case R.id.friend_visit_detail_generate_two_dimensional_code_btn:if (!hasPeriodSelected()) {
			return;
		}
			if (payableAmount == 0) {
				createOtherBillOrder();
			}else {
				createBillOrder();
			}
			
			break;
		case R.id.vercail_alipay_btn://支付宝支付
			// Both radios are set by hand on every payment choice, so exactly one stays checked
			// and payMethod always matches the visible selection.
			weixinPayRadio.setChecked(false);
			alipayRadio.setChecked(true);
			payMethod = "1";
			break;
		case R.id.alipay_radio:
			weixinPayRadio.setChecked(false);
			alipayRadio.setChecked(true);
			payMethod = "1";
			break;
		case R.id.vercail_weixinpay_btn://微信支付
			alipayRadio.setChecked(false);
			weixinPayRadio.setChecked(true);
			payMethod = "2";
			break;
		case R.id.weixinpay_radio:
			alipayRadio.setChecked(false);
			weixinPayRadio.setChecked(true);
			payMethod = "2";
			break;
		case R.id.pro_vercail_call_btn:
			if (hasPhoneNumber())
				callPhone(loadUserEntity(activity).getPropertyPhone(), activity);
			break;
		}
	}
	/**
	 * Shows a toast and returns false when the stored property phone is empty, so callPhone is
	 * only reached with a number.
	 */
	private boolean hasPhoneNumber() {
		if (!StringUtils.isEmpty(loadUserEntity(activity).getPropertyPhone()))
			return true;
		else
			showToast("暂无物业电话",activity );
		return false;
	}

	/**
	 * selectedPeriodId is only filled by the period picker, so an empty id means no billing period
	 * has been chosen yet.
	 */
	final boolean hasPeriodSelected() {
		if (selectedPeriodId.length() < 1) {
			showToast("请选择计费周期", activity);
			return false;
		}
		return true;
	}

	/**
	 * Sends no parameters; the response goes through DepositListTask, which stores the options in
	 * depositList and opens the picker.
	 */
	private void loadBillTypes() {
		Map<String, String> params = new HashMap<String, String>();
		DepositListTask depositListTask = new DepositListTask(activity,getResources().getString(R.string.please_wait_a_latter), true, true);
		depositListTask.request("https://service.example/app/index.php?s=/Jmobile/UtilityBill/typeList", params);
	}

	/**
	 * Builds two arrays index-aligned with depositList: one with the label shown in the dialog and
	 * one with each option's id, so the tapped index maps straight back to both the id and the
	 * entity.
	 */
	private void showDepositPicker() {//选择缴纳物业费的类别
		final String[] depositMonthNumbers = new String[depositList.size()];
		final String[] displayMonthsNumbers = new String[depositList.size()];
		for (int i = 0; i < depositList.size(); i++) {
			// A gift-month count below 1 gets the no-bonus wording; the value must parse as an
			// integer.
			if (Integer.parseInt(((DepositEntity) depositList.get(i)).getGiveMonths()) < 1) {
				displayMonthsNumbers[i] = "缴费" + ((DepositEntity) depositList.get(i)).getDepositMonths().toString() + "个月，无赠送月数";
			} else {
				displayMonthsNumbers[i] = "缴费" + ((DepositEntity) depositList.get(i)).getDepositMonths().toString() + "个月，赠送" + ((DepositEntity) depositList.get(i)).getGiveMonths() + "个月";
			}
			depositMonthNumbers[i] = ((DepositEntity) depositList.get(i)).getId().toString();
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);//弹出一个选择框
		builder.setTitle("缴费月数选择");
		builder.setItems(displayMonthsNumbers,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						selectedPeriodId = depositMonthNumbers[which];
						depositMonth =  displayMonthsNumbers[which];
						// Total is the monthly fee times the option's paid months, gift months not
						// included. With a fee rate of 1.5 and area 100, monthlyFee is 150, so a
						// 12-month option gives 1800; with the box checked and a balance of 500,
						// cashAmount is 500 and payableAmount 1300.
						totalAmount = monthlyFee * Double.parseDouble(((DepositEntity) depositList.get(which)).getDepositMonths());
						cashAmount = wuyebCheckBox.isChecked() ? Math.min(propertyFeeAmount, totalAmount) : 0;
						payableAmount = totalAmount - cashAmount;
						wuyebNumText.setTextColor(getResources().getColor(R.color.red));//物业费余额
						wuyebNumText.setText("（"+String.valueOf(propertyFeeAmount)+"）");
						payTypeText.setText(depositMonth);
						totalText.setText("￥"+priceFormat.format(totalAmount));
						needPayText.setText("￥"+priceFormat.format(payableAmount));
						payTypeText.setTextColor(getResources().getColor(R.color.black));
					}
				});
		builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {

							}
						});
		builder.create().show();
	}
	
	/**
	 * The two flags are not read; the task always shows a cancellable progress dialog and hands
	 * the reply to PropertyInfoTask.
	 */
	private void loadPropertyInfo(boolean show, boolean can) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", loadUserEntity(activity).getUserId());
		PropertyInfoTask propertyInfoTask = new PropertyInfoTask(activity, getResources().getString(R.string.please_wait_a_latter), true, true);
		propertyInfoTask.request("https://service.example/app/index.php?s=/Jmobile/UtilityBill/showPropertyInfo", params);
		LogUtils.debug("==============="+"https://service.example/app/index.php?s=/Jmobile/UtilityBill/showPropertyInfo"+"/json/"+params.toString());
	}

	/**
	 * Derives the monthly fee as the fee rate (stored via setMonth) times the floor area (stored
	 * via setAmount) and takes the balance from the status value; both totals show 0.00 until a
	 * period is picked, even though totalAmount and payableAmount already hold one month's fee.
	 */
	public void refreshPropertyFeeView() {
		wuyebNumText.setText("（"+propertyFee.getStatus()+"）");//物业费余额
		 propertyFeeAmount = Double.parseDouble(propertyFee.getStatus());
		monthlyFee = Double.parseDouble(propertyFee.getMonth())*Double.parseDouble(propertyFee.getAmount());//物业费单价*面积
		totalAmount = monthlyFee;
		payableAmount = totalAmount;
		priceFormat.format(totalAmount);
		totalText.setText("￥"+"0.00");
		needPayText.setText("￥"+"0.00");
	}

	/**
	 * Used when part of the bill must be paid online; use_cash carries the balance share formatted
	 * to two decimals and is_cash says whether the balance box was checked.
	 */
	private void createBillOrder() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", loadUserEntity(activity).getUserId());
		params.put("utility_bill_type_id", selectedPeriodId);//账单类型，此处是指缴物业费月数
		params.put("use_cash", priceFormat.format(cashAmount));//选择的物业钱数
		params.put("is_cash", isCash);//物业费余额是否参与消费    1参与     0不参与
		CreateBillOrderTask balanceTask = new CreateBillOrderTask(activity, getResources()
				.getString(R.string.please_wait_a_latter), true, true);
		balanceTask.request("https://service.example/app/index.php?s=/Jmobile/UtilityBill/createNewBillOrder", params);
		LogUtils.debug("https://service.example/app/index.php?s=/Jmobile/UtilityBill/createNewBillOrder"+"/json/"+params.toString());
	}
	/**
	 * Used when payableAmount is 0, so no is_cash flag is sent and no payment step follows; the
	 * whole bill is taken from cashAmount.
	 */
	private void createOtherBillOrder() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", loadUserEntity(activity).getUserId());
		params.put("utility_bill_type_id", selectedPeriodId);
		params.put("use_cash", priceFormat.format(cashAmount));//只使用物业费余额，支付金额应为0
		CreateOtherBillOrderTask balanceTask = new CreateOtherBillOrderTask(activity, getResources()
				.getString(R.string.please_wait_a_latter), true, true);
		balanceTask.request("https://service.example/app/index.php?s=/Jmobile/UtilityBill/createOtherBillOrder", params);
		LogUtils.debug("https://service.example/app/index.php?s=/Jmobile/UtilityBill/createOtherBillOrder"+"/json/"+params.toString());

	}

	/**
	 * Opens the payment result screen with type "3", the same value the balance-only path passes
	 * for property fees, and closes the host activity so the payment screen is not returned to.
	 */
	@Override
	protected void onPaySuccess() {
		super.onPaySuccess();
		Intent intent = new Intent(activity, HydropowerComeCollectionOkActivity.class);
		intent.putExtra("type", "3");
		startActivity(intent);
		activity.finish();
	}

	/**
	 * Loads the fee rate, area and balance for the current user and pushes them into the screen
	 * through refreshPropertyFeeView.
	 */
	private class PropertyInfoTask extends NetworkTask {

		public PropertyInfoTask(Activity context, String dialogHint,
				boolean showDialog, boolean canBack) {
			super(context, dialogHint, showDialog, canBack);
		}

		@Override
		public Object parseResponse(JSONObject jsonObject) {
			return parsePropertyFee(jsonObject);
		}

		@Override
		public void onResponse(Object info) {
			onPropertyFee((PropertyFeeEntity) info);
		}

		@Override
		public void onError(VolleyError error) {
			PropertyExpensesFragment.this.showToast(error.getMessage(), activity);
		};

		/**
		 * Writes straight into the outer propertyFee field; if a key is missing after the entity
		 * is created, the partly filled entity is returned, and if data itself is missing,
		 * whatever the field held before is returned.
		 */
		public PropertyFeeEntity parsePropertyFee(JSONObject jsonObject) {
			try {
				JSONObject dataObject = jsonObject.getJSONObject("data");
				propertyFee = new PropertyFeeEntity();
				propertyFee.setAmount(dataObject.getString("area"));
				propertyFee.setMonth(dataObject.getString("property_fee"));
				propertyFee.setStatus((dataObject.getString("user_cash_fee")));
				return propertyFee;
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return propertyFee;
		}

		public void onPropertyFee(PropertyFeeEntity propertyFee) {
			// error is the task's own error field; the screen is refreshed only when it is unset
			// and an entity came back.
			if (error != null) {
				PropertyExpensesFragment.this.showToast(error.getMessage(), activity);
			} else {
				if (propertyFee != null) {
					PropertyExpensesFragment.this.propertyFee = propertyFee;
					refreshPropertyFeeView();
				}
			}
		}
	}

	/**
	 * Creates an order that still needs online payment and starts the payment flow with the order
	 * number from the reply.
	 */
	private class CreateBillOrderTask extends NetworkTask {

		public CreateBillOrderTask(Activity context, String dialogHint,
				boolean showDialog, boolean canBack) {
			super(context, dialogHint, showDialog, canBack);
		}

		@Override
		public Object parseResponse(JSONObject jsonObject) {
			return parseOrderNumber(jsonObject);
		}

		@Override
		public void onError(VolleyError error) {
			PropertyExpensesFragment.this.showToast(error.getMessage(), activity);
		};
		@Override
		public void onResponse(Object info) {
			String orderNumber = (String) info;
			startPayment(orderNumber);
		}

		public String parseOrderNumber(JSONObject jsonObject) {
			String orderNumber = null;
			try {
				JSONObject dataObject = jsonObject.getJSONObject("data");
				orderNumber = dataObject.getString("order_number");
				// The amount charged is the server's money value, not the locally computed
				// payableAmount.
				paidMoney = dataObject.getString("money");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return orderNumber;
		}

		/**
		 * A null order number, from a reply without order_number or data, starts no payment.
		 */
		public void startPayment(String orderNumber) {
			if (orderNumber != null) {
				PropertyExpensesFragment.this.orderNumber = orderNumber;
				Double paidAmount = Double.valueOf(paidMoney);
				
				//点击选择支付宝
				if("1".equals(payMethod)){
					 // Passes the amount, a subject built from the order number, the user's
					 // account and a callback address made of the user id, order number, token and
					 // city id.
					 PropertyExpensesFragment.this.payByAlipay(paidAmount, "物业缴费"+orderNumber, 							//支付宝 
					           PropertyExpensesFragment.this.loadUserEntity(activity).getAccount(), "https://service.example/app/Jmobile/UtilityBillNewAlipay/buy/user_id/"
					                    	+PropertyExpensesFragment.this.loadUserEntity(activity).getUserId()+"/order_number/"+ PropertyExpensesFragment.this.orderNumber+"/token/"+GlobalConstants.token+"/city_id/"+GlobalConstants.cityId, activity);
				}else if("2".equals(payMethod)){//微信支付
                   // The order is saved with code "4" before the WeChat payment starts, and the
                   // host activity is finished right after the payment call is made.
                   PropertyExpensesFragment.this.saveOrderInfo(orderNumber, "4", activity);
           			PropertyExpensesFragment.this.payByWeixin("https://service.example/app/Jmobile/UtilityBillNewWeixin/buy/user_id/"+PropertyExpensesFragment.this.loadUserEntity(activity).getUserId()+"/token/"+GlobalConstants.token+"/order_number/"+ PropertyExpensesFragment.this.orderNumber, paidAmount, "物业缴费"+orderNumber,activity);
           			activity.finish();
				}
				
			}
		}
		

	}

	/**
	 * Creates a balance-only order; no payment follows, so a successful reply opens the result
	 * screen directly.
	 */
	private class CreateOtherBillOrderTask extends NetworkTask {

		public CreateOtherBillOrderTask(Activity context, String dialogHint,
				boolean showDialog, boolean canBack) {
			super(context, dialogHint, showDialog, canBack);
		}

		@Override
		public Object parseResponse(JSONObject jsonObject) {
			return parseOrderNumber(jsonObject);
		}

		@Override
		public void onResponse(Object info) {
			String orderNumber = (String) info;
			onOrderCreated(orderNumber);
		}

		@Override
		public void onError(VolleyError error) {
			PropertyExpensesFragment.this.showToast(error.getMessage(), activity);
		};
		public String parseOrderNumber(JSONObject jsonObject) {
			String orderNumber = null;
			try {
				JSONObject dataObject = jsonObject.getJSONObject("data");
				orderNumber = dataObject.getString("order_number");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return orderNumber;
		}

		public void onOrderCreated(String orderNumber) {
			if (orderNumber != null) {
				Intent orderCreated = new Intent(activity, HydropowerComeCollectionOkActivity.class);
				orderCreated.putExtra("type", "3");//物业费
				PropertyExpensesFragment.this.startActivity(orderCreated);
				activity.finish();
			}
		}
	}
	
	/**
	 * Reads the current date from a remote server's HTTP response in the background and uses it,
	 * not the device clock, to decide which due-date hint to show.
	 */
	private class NetworkDateTask extends ProgressAsyncTask {

		public NetworkDateTask(Activity context, String hint, boolean showProgressDialog, boolean cancelable) {
			super(context, hint, showProgressDialog, cancelable);
		}

		@Override
		protected Object doInBackground(Object... params) {
			String[] string = (String[]) params;
			return fetchNetworkDate(string);
		}

		@Override
		protected void onPostExecute(Object result) {
			Date date = (Date) result;
			showOverdueHint(date);
		}

		/**
		 * getDate returns the Date header in milliseconds, or 0 when the header is absent; any
		 * connection failure returns null, which showOverdueHint skips.
		 */
		protected Date fetchNetworkDate(String... urls) {
			try {
				URL url = new URL("http://www.baidu.com");// 取得资源对象
				URLConnection uc = url.openConnection();// 生成连接对象
				uc.connect();// 发出连接
				long ld = uc.getDate();// 取得网站日期时间

				Date date = new Date(ld);// 转换为标准时间对象
				return date;

			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			return null;
		}

		/**
		 * Hands the result to the base task's post-execute handling first, then writes the hint
		 * only when there is no error and a date arrived.
		 */
		protected void showOverdueHint(Date date) {
			super.onPostExecute(date);
			String year, month, day;
			if (error == null&& date != null) {
				// Date's getYear counts from 1900 and getMonth from 0, hence the offsets; the
				// parts are zero-padded so that removing the dashes leaves the yyyyMMdd form
				// daysBetween parses.
				year = Integer.toString(date.getYear() + 1900);
				month = date.getMonth() + 1 < 10 ? "0" + (date.getMonth() + 1): (date.getMonth() + 1) + "";
				day = date.getDate() + 1 < 10 ? "0" + (date.getDate() + 1): (date.getDate() + 1) + "";
				String today = new StringBuilder().append(year).append("-").append(month).append("-").append(day).toString();
				LogUtils.debug("就是任性"+startDate.replace("-", "")+"    "+today.replace("-",""));
				// Counts days from today to the end of the paid period, which relies on startDate
				// also becoming yyyyMMdd once its dashes are removed.
				double num =  daysBetween(today.replace("-",""), startDate.replace("-", ""));
				String str = "";
				// Below 0 means already expired, 1 to 30 days gives the due-soon hint, 31 to 183
				// the half-year hint and 184 or more the plenty-left hint; exactly 0 matches no
				// branch, so the text is set to empty.
				if (num < 0) {
					str = "温馨提示：亲，您的物业费已经过期了。请您尽快续交物业费，避免不必要的麻烦。";
					statusText.setTextColor(getResources().getColor(R.color.red));
				} else if (num > 0&& num < 31) {
					str = "温馨提示：亲，您的物业费即将到期了。请您在过期之前续交物业费，避免不必要的麻烦";
					statusText.setTextColor(getResources().getColor(R.color.red));
				} else if (num > 30 && num < 184) {//大于1个月小于半年
					str = "温馨提示：亲，您的物业费还有半年到期呢，您可以过几个月再来交物业费哦！";
				} else if ( num > 183) {
					str = "温馨提示：亲，您的物业费还有好多呢，不用急着交哦！";
				}
				statusText.setText(str);
			}
		}
	}

	/**
	 * Fetches the billing-period options and, on a good reply, stores them in depositList and
	 * opens the picker dialog.
	 */
	private class DepositListTask extends NetworkTask {

		public DepositListTask(Activity context, String dialogHint,
				boolean showDialog, boolean canBack) {
			super(context, dialogHint, showDialog, canBack);
		}

		@Override
		public Object parseResponse(JSONObject jsonObject) {
			return parseDepositList(jsonObject);
		}

		@Override
		public void onError(VolleyError error) {
		};

		@Override
		public void onResponse(Object info) {
			List list = (List) info;
			onDepositList(list);
		}

		/**
		 * A JSON failure sets the task's error and returns null, so onDepositList opens no picker.
		 */
		public List parseDepositList(JSONObject jsonObject) {
			try {
				JSONArray dataArray = jsonObject.getJSONArray("data");
				List depositList = new ArrayList();
				for (int i = 0; i < dataArray.length(); i++) {
					JSONObject itemObject = dataArray.getJSONObject(i);
					DepositEntity deposit = new DepositEntity();
					deposit.setId(itemObject.getString("id"));
					deposit.setDepositMonths(itemObject.getString("deposit_months"));
					deposit.setGiveMonths(itemObject.getString("give_months"));
					depositList.add(deposit);
				}
				return depositList;
			} catch (JSONException e) {
				e.printStackTrace();
				error = new VolleyError("JSON解析错误");
			}
			return null;
		}

		public void onDepositList(List list) {
			if (error == null && list != null) {
				depositList = list;
				showDepositPicker();
			}
		}
	}

	private RelativeLayout payTypeLayout;//选择计费周期
	private TextView startTimeText;//交费开始日期
	TextView endTimeText;//交费结束日期
	private Button generateQrButton;
	TextView payTypeText;//计费周期
	private TextView onlinePaymentText;//在线支付
	private TextView cashDeliveryText;//货到付款
	private RadioButton onlinePaymentRadio;//在线支付
	private RadioButton cashDeliveryRadio;//货到付款
	private TextView wuyebNumText;//物业费余额
	RelativeLayout wuyebInputLayout;//物业费支付布局，有输入框的
	
	private TextView nameText;
	private TextView banText;
	private TextView cellText;
	private TextView roomText;
	private TextView statusText;
	CheckBox wuyebCheckBox;//选择是否使用物业费余额
	TextView totalText;//物业费总额
	TextView needPayText;//需要支付的钱
	EditText wuyebEdit;//输入物业费的金额输入框
	private LinearLayout wuyebCheckLayout;//是否选择使用物业费余额
	private LinearLayout alipayButton;//支付宝支付
	private RadioButton alipayRadio;//支付宝单选
	LinearLayout payLayout;//支付方式布局
	private ScrollView scrollView;//滑动界面
	private Button callButton;//联系物业按钮
	/**
	 * Empty until an option is picked in the dialog; sent as utility_bill_type_id with either
	 * order.
	 */
	String selectedPeriodId = "";//选择的计费周期id
	PropertyFeeEntity propertyFee;
	private String startDate;//开始日期
	
	/**
	 * Set from the create-order reply and parsed as the amount handed to the payment helper.
	 */
	public String paidMoney;
	private String orderNumber;
	/**
	 * Changed only by the payment option clicks in onClick; any other value would start no payment
	 * in startPayment.
	 */
	private String payMethod = "1";//支付方式，1支付宝支付，2微信支付，默认为支付宝
	/**
	 * Raw list of DepositEntity objects from DepositListTask; picker indices map straight into it.
	 */
	List depositList;//配置表，存放月份和赠送月份
	double propertyFeeAmount;//物业费余额
	double monthlyFee;
	double totalAmount;//物业费总额
	double payableAmount;//需要支付金额
	double cashAmount;//使用的物业费余额
	/**
	 * "1" when the balance box is checked and "0" otherwise; only the paid-order request sends it.
	 */
	String isCash = "0";
	/**
	 * Always two decimals, so 1300 becomes "1300.00" both on screen and in use_cash.
	 */
	DecimalFormat priceFormat = new DecimalFormat("0.00");
	String depositMonth;
	private TextWatcher wuyebTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			double monthFee;
			try {
				monthFee = Double.parseDouble(s.toString()+"");
			} catch (NumberFormatException e) {
				return;
			}
			double leftProperty = propertyFeeAmount - monthFee;
			
			if (monthFee > propertyFeeAmount) {
				wuyebNumText.setText("（"+priceFormat.format(leftProperty)+"）");
				wuyebNumText.setTextColor(Color.GRAY);
				
			if (totalAmount > propertyFeeAmount) {
				wuyebCheckBox.setChecked(true);
				cashAmount = propertyFeeAmount;
				payableAmount = totalAmount - propertyFeeAmount;
				needPayText.setText("￥"+priceFormat.format(payableAmount));
				totalText.setText("￥"+priceFormat.format(totalAmount));
					
				}
		if (totalAmount <= propertyFeeAmount) {
				wuyebCheckBox.setChecked(true);
				wuyebCheckBox.setEnabled(false);
				cashAmount = totalAmount;
				payableAmount = 0;
				needPayText.setText("￥"+priceFormat.format(payableAmount));
				totalText.setText("￥"+priceFormat.format(totalAmount));
				payLayout.setVisibility(View.GONE);
				}
			}
		}
	};
	
	/**
	 * Recomputes the split each time the box changes. Checked with a balance of 2000 and a total
	 * of 1800 leaves 200, so cashAmount is 1800, payableAmount 0 and the payment options are
	 * hidden; with a balance of 500 cashAmount is 500, payableAmount 1300 and the options stay
	 * visible. Unchecked restores the full total as payable.
	 */
	CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			double leftProperty = propertyFeeAmount - totalAmount;
			if (isChecked) {//选中为蓝色，不选为灰色
				isCash = "1";
				wuyebNumText.setTextColor(Color.BLUE);//物业费余额
				if (leftProperty >= 0) {
					totalText.setText("￥"+priceFormat.format(totalAmount));
					payableAmount = 0;
					cashAmount = totalAmount;
					payLayout.setVisibility(View.GONE);
				} else {
					cashAmount = propertyFeeAmount;
					payableAmount = totalAmount - cashAmount;
					totalText.setText("￥"+priceFormat.format(payableAmount));
					payLayout.setVisibility(View.VISIBLE);
				}
				wuyebNumText.setText("（"+priceFormat.format(leftProperty)+"）");
			} else {//不选
				isCash = "0";
				wuyebNumText.setTextColor(Color.GRAY);
				payableAmount = totalAmount;
				cashAmount = 0;
				totalText.setText("￥"+priceFormat.format(payableAmount));
				wuyebNumText.setText("（"+priceFormat.format(propertyFeeAmount)+"）");
				payLayout.setVisibility(View.VISIBLE);
			}
			needPayText.setText("￥"+priceFormat.format(payableAmount));
			// Without a picked period the amounts are still computed, but both totals are shown as
			// 0.00.
			if ("".equals(selectedPeriodId)||"0".equals(selectedPeriodId)||selectedPeriodId==null) {
				totalText.setText("￥"+"0.00");
				needPayText.setText("￥"+"0.00");
			}
		}
	};
}
