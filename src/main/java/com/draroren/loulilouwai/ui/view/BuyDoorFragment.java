/*
 * Runs checkout for one item whose id, name and price come from the host intent: it shows a
 * shipping address, offers payment choices when the price is above zero, and submits an order.
 * loadAddress takes the address from getDefaultAddress when addressId is "0" or from
 * getAddressById otherwise, and falls back to LoadAddressTask's server request when name, phone or
 * full address is missing. Submitting posts goodsId, addressId and payType; OnlineOrderTask then
 * starts the chosen payment with the returned order number, while AtStoreOrderTask opens the order
 * detail. addressId, address, payType and orderNumber are shared by the fragment and its inner
 * tasks.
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

import com.android.volley.VolleyError;
import com.draroren.loulilouwai.GlobalConstants;
import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.entity.MyAddressEntity;
import com.draroren.loulilouwai.core.request.NetworkTask;
import com.draroren.loulilouwai.utils.LogUtils;
import com.draroren.loulilouwai.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The ValidFragment lint check is suppressed because of the constructor below that takes an
 * Activity.
 */
@SuppressLint("ValidFragment")
public class BuyDoorFragment extends BaseFragment {
	
	/**
	 * 用作缺省地址“0”
	 */
	private String addressId = "0";
	
	/**
	 * 从前一个页面传递进来的商品id
	 */
	private String goodsId;
	private String goodsName;
	/**
	 * Price as text from the intent; it must parse with Double.valueOf, and its value picks online
	 * payment (above zero) or negotiated price (zero or below).
	 */
	private String price;
	/**
	 * Last loaded address, written by loadAddress and by LoadAddressTask.parseAddress and read by
	 * showAddress.
	 */
	private MyAddressEntity address;
	
	/**
	 * Holds the payment choice rows; hidden when the price is not above zero.
	 */
	private LinearLayout payLayout;
	/**
	 * Shown instead of otherAddressView when no usable address was found; tapping it opens the
	 * add-address screen.
	 */
	private LinearLayout addAddressLayout;
	private TextView nameView;
	private TextView phoneView;
	private TextView addressView;
	private TextView otherAddressView;
	// 商品的价格
	private TextView goodsPriceView;
	// 商品全名
	private TextView goodsNameView;
	
	
	/**
	 * 支付宝
	 */
	private RadioButton zhifubaoRadio;
	private RadioButton weixinRadio;
	/**
	 * Together with the other two radios, the checked one decides payType on submit.
	 */
	private RadioButton dangmianRadio;
	
	/**
	 * Row containers; tapping a row checks its radio in onClick, so the whole row works as the tap
	 * target.
	 */
	private RelativeLayout zhifubaoLayout;
	private RelativeLayout weixinLayout;
	private RelativeLayout dangmianLayout;
	private Button submitButton;
	private TextView totalPriceView;
	
	
	/**
	 * 支付方式
	 */
	private String payType;
	/**
	 * 订单号
	 */
	private String orderNumber;
	

	public BuyDoorFragment() {
		
	}

	/**
	 * Stores the host whose intent readIntentExtras reads and which the tasks and finish calls
	 * use.
	 */
	public BuyDoorFragment(Activity activity) {
		this.activity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LogUtils.log("bugdoor");
		super.onCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(R.layout.buy_door_layout, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setTitle("支付");
		initTitleBar();
		// Extras must be read before bindViews, which parses price; listeners follow the view
		// lookup, and loadAddress comes last because it writes into the bound views.
		readIntentExtras();
		bindViews();
		bindClickListeners();
		loadAddress(addressId);
	}
	
	/**
	 * 从前一个界面传入数据
	 */
	private void readIntentExtras() {
		// Nothing here checks for absent extras, so a null price makes Double.valueOf in bindViews
		// throw.
		goodsId = activity.getIntent().getStringExtra("id");
		goodsName = activity.getIntent().getStringExtra("name");
		price = activity.getIntent().getStringExtra("price");
	}

	public void bindViews() {
		// getView() returns the view inflated in onCreateView, so this must run after it, as
		// onActivityCreated ensures.
		View v = getView();
		
		payLayout = (LinearLayout) v.findViewById(R.id.buy_door_layout_zhifu_layout);
		addAddressLayout = (LinearLayout) v.findViewById(R.id.buy_door_layout_add_address_layout);
		nameView = (TextView) v.findViewById(R.id.buy_door_layout_name);
		phoneView = (TextView) v.findViewById(R.id.buy_door_layout_phone);
		addressView = (TextView) v.findViewById(R.id.buy_door_layout_address);
		otherAddressView = (TextView) v.findViewById(R.id.buy_door_layout_other_address);
		goodsPriceView = (TextView) v.findViewById(R.id.buy_door_layout_goods_price);
		goodsNameView = (TextView) v.findViewById(R.id.buy_door_layout_goods_name);
		zhifubaoRadio = (RadioButton) v.findViewById(R.id.buy_door_layout_zhifubao);
		weixinRadio = (RadioButton) v.findViewById(R.id.buy_door_layout_weixin);
		dangmianRadio = (RadioButton) v.findViewById(R.id.buy_door_layout_dangmian);
		zhifubaoLayout = (RelativeLayout) v.findViewById(R.id.buy_door_layout_zhifubao_layout);
		weixinLayout = (RelativeLayout) v.findViewById(R.id.buy_door_layout_weixin_layout);
		dangmianLayout = (RelativeLayout) v.findViewById(R.id.buy_door_layout_dangmian_layout);
		submitButton = (Button) v.findViewById(R.id.buy_door_layout_btn);
		totalPriceView = (TextView) v.findViewById(R.id.buy_door_layout_total_price);
		// Example: price "25" shows the payment rows and 共25元; price "0" hides them and shows 面议
		// in both price fields.
		if (Double.valueOf(price) > 0) {
			// 在线支付
			payLayout.setVisibility(View.VISIBLE);
			totalPriceView.setText("共" + price + "元");
			goodsNameView.setText(goodsName);
			goodsPriceView.setText(price + "元");
		} else {
			payLayout.setVisibility(View.GONE);
			totalPriceView.setText("面议");
			goodsNameView.setText(goodsName);
			goodsPriceView.setText("面议");
		}
	}

	private void bindClickListeners() {
		// Every listener is this fragment, so onClick dispatches on the view id.
		otherAddressView.setOnClickListener(this);
		zhifubaoLayout.setOnClickListener(this);
		weixinLayout.setOnClickListener(this);
		dangmianLayout.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		addAddressLayout.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		// Request codes 202 and 1994 tag the add and select screens so onActivityResult can tell
		// their results apart.
		if (id == R.id.buy_door_layout_add_address_layout) {
			
			// 添加地址
			startActivityForResult(new Intent(activity, AddShippingAddressActivity.class), 202);
			
		} else if (id == R.id.buy_door_layout_other_address) {
			
			// 其他地址
			startActivityForResult(new Intent(activity, SelectAddressListActivity.class), 1994);
			
		} else if (id == R.id.buy_door_layout_btn) {
			
			// 提交
			if (Double.valueOf(price) > 0) {
				// 在线付款
				if (zhifubaoRadio.isChecked()) {
					// Example: price "25" with the zhifubao radio checked gives payType "1" and
					// payOnline; if no radio is checked, no branch runs and submit does nothing.
					payType = "1";
					payOnline();
				} else if (weixinRadio.isChecked()) {
					payType = "2";
					payOnline();
				} else if (dangmianRadio.isChecked()) {
					// 到店支付
					payType = "3";
					payAtStore();
				}
			} else {
				// With no positive price the choice rows are hidden, so this branch sends the
				// order through payAtStore with type "3".
				payType = "3";
				payAtStore();
			}
		} else if (id == R.id.buy_door_layout_zhifubao_layout) {
			
			// 支付宝支付
			zhifubaoRadio.setChecked(true);
			
		} else if (id == R.id.buy_door_layout_weixin_layout) {
			
			// 微信支付
			weixinRadio.setChecked(true);
			
		} else if (id == R.id.buy_door_layout_dangmian_layout) {
			
			// 到店支付
			dangmianRadio.setChecked(true);
			
		}
	}
	
	/**
	 * 处理选择或添加地址后返回的结果
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// For the select screen the result code itself carries the address id, so only positive
		// codes count; result 57, for example, makes addressId "57" and loads that address.
		if (requestCode == 1994 && resultCode > 0) {
			// 返回有效的地址id,刷新地址界面
			addressId = "" + resultCode;
			otherAddressView.setVisibility(View.VISIBLE);
			addAddressLayout.setVisibility(View.GONE);
			
			loadAddress(addressId);
		} else if (requestCode == 1995 && resultCode == 1995) {
			// 添加地址后重新读取默认地址
			addressId = "0";
			loadAddress(addressId);
			otherAddressView.setVisibility(View.VISIBLE);
			addAddressLayout.setVisibility(View.GONE);
		} else if (requestCode == 202) {
			// 添加了地址，刷新界面
			addressId = "0";
			requestAddressDetail(false, true);
			otherAddressView.setVisibility(View.VISIBLE);
			addAddressLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 请求地址详情
	 */
	private void requestAddressDetail(boolean showProgress, boolean isCancelable) {
		Map<String, String> params = new HashMap<String, String>();
		// The same user id goes under both user_uid and user_id; id carries the current addressId.
		params.put("user_uid", loadUserEntity(activity).getUserId());
		params.put("user_id", loadUserEntity(activity).getUserId());
		params.put("id", addressId);
		
		// Built with progress shown and cancellable; the reply goes through LoadAddressTask.parse
		// and then onSuccess.
		LoadAddressTask task = new LoadAddressTask(activity, getResources()
				.getString(R.string.please_wait_a_latter), true, true);
		task.request("https://shop.example/app/index.php?s=/Jmobile/ShippingAddress/detail", params);
		
		LogUtils.log("https://shop.example/app/index.php?s=/Jmobile/ShippingAddress/detail/json/" + params.toString());
	}
	
	/**
	 * 显示地址
	 */
	private void showAddress() {
		// Copies the loaded id back, so an address found as default "0" is ordered by its real id.
		addressId = address.getId();
		nameView.setText("姓名：" + address.getShippingName());
		phoneView.setText(address.getShippingTel());
		String temp = address.getFullAddress();
		String detailedAddress;
		// When the full address is empty, it is rebuilt from province, city and area names plus
		// the street address, joined without separators.
		if (StringUtils.isEmpty(temp)) {
			detailedAddress =  address.getProvinceName() + address.getCityName() + address.getAreaName();
			detailedAddress += address.getAddress();
		} else {
			detailedAddress = address.getFullAddress();
		}
		addressView.setText("地址：" + detailedAddress);
	}
	
	/**
	 * 在线支付
	 */
	private void payOnline() {
		LogUtils.log("createOrderOnline");
		Map<String, String> params = new HashMap<String, String>();
		// Sends user, goods, address and payType "1" or "2"; OnlineOrderTask reads the order
		// number from the reply and starts the matching payment.
		params.put("user_id", loadUserEntity(activity).getUserId());
		params.put("goods_id", goodsId);
		params.put("shipping_address_id", addressId);
		params.put("pay_type", payType);
		
		OnlineOrderTask task = new OnlineOrderTask(activity, getResources()
				.getString(R.string.please_wait_a_latter), true, true);
		task.request("https://shop.example/app/index.php?s=/Jmobile/VisitServicePayment/buy", params);
		
		LogUtils.log("https://shop.example/app/index.php?s=/Jmobile/VisitServicePayment/buy/json/" + params.toString());
	}
	
	@Override
	protected void onBackClick() {
		// Back closes the host activity outright.
		activity.finish();
	}
	
	/**
	 * 到店自取
	 */
	private void payAtStore() {
		// Same parameters as payOnline but posted to the at-store endpoint; AtStoreOrderTask opens
		// the order on success.
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", loadUserEntity(activity).getUserId());
		params.put("goods_id", goodsId);
		params.put("pay_type", payType);
		params.put("shipping_address_id", addressId);
		
		AtStoreOrderTask task = new AtStoreOrderTask(activity, getResources()
				.getString(R.string.please_wait_a_latter), true, true);
		task.request("https://shop.example/app/index.php?s=/Jmobile/VisitServicePayment/atStoreBuy", params);
		
		LogUtils.log("https://shop.example/app/index.php?s=/Jmobile/VisitServicePayment/atStoreBuy/json/" + params.toString());
	}
	
	@Override
	protected void onPaySuccess() {
		super.onPaySuccess();
		// 跳转到订单界面
		Intent intent = new Intent(activity, OrderDoorDetailActivity.class);
		// Uses the orderNumber stored by OnlineOrderTask.onOrderPaid before payment started, then
		// closes the host.
		intent.putExtra("id", orderNumber);
		startActivity(intent);
		activity.finish();
	}

	
	/**
	 * Inner class so it can write the fragment's address field and views directly.
	 */
	private class LoadAddressTask extends NetworkTask {
		public LoadAddressTask(Activity context, String content,
				boolean isShowProgress, boolean isCancelable) {
			super(context, content, isShowProgress, isCancelable);
		}
		@Override
		public void onError(VolleyError error) {
			// A failed request leaves no usable address, so the add-address row replaces the
			// other-address link.
			otherAddressView.setVisibility(View.GONE);
			addAddressLayout.setVisibility(View.VISIBLE);
		}

		@Override
		public Object parse(JSONObject response) {
			return parseAddress(response);
		}

		@Override
		public void onSuccess(Object result) {
			onAddressLoaded((MyAddressEntity) result);
		}
		
		public MyAddressEntity parseAddress(JSONObject response) {
			try {
				JSONObject field = response.getJSONObject("data");
				// Writes straight into the outer address field; if data is absent the exception
				// fires before this line and the previous address is returned, and a missing key
				// stops filling at that key.
				address = new MyAddressEntity();
				address.setId(field.getString("id"));
				address.setShippingName(field.getString("shipping_name"));
				address.setShippingTel(field.getString("shipping_tel"));
				address.setZipCode(field.getString("youbian"));
				address.setAddress(field.getString("address"));
				address.setProvinceId(field.getString("province_id"));
				address.setProvinceName(field.getString("province_name"));
				address.setCityId(field.getString("city_id"));
				address.setCityName(field.getString("city_name"));
				address.setType(field.getString("type"));
				address.setAreaId(field.getString("area_id"));
				address.setAreaName(field.getString("area_name"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return address;
		}

		public void onAddressLoaded(MyAddressEntity data) {
			// A null result leaves the screen unchanged.
			if (data != null) {
				address = data;
				showAddress();
			}
		}
		
	}
	
	private class OnlineOrderTask extends NetworkTask {

		public OnlineOrderTask(Activity context, String content,
				boolean isShowProgress, boolean isCancelable) {
			super(context, content, isShowProgress, isCancelable);
		}
		@Override
		public void onError(VolleyError error) {
			// Same failure handling as LoadAddressTask: the add-address row is shown.
			otherAddressView.setVisibility(View.GONE);
			addAddressLayout.setVisibility(View.VISIBLE);
		}

		@Override
		public Object parse(JSONObject response) {
			return parseOrderNumber(response);
		}

		@Override
		public void onSuccess(Object result) {
			String orderNo = (String) result;
			onOrderPaid(orderNo);
		}
		
		/**
		 * Returns null when data or order_number is missing, and onOrderPaid then does nothing.
		 */
		public String parseOrderNumber(JSONObject response) {
			String orderNo = null;
			try {
				JSONObject field = response.getJSONObject("data");
				orderNo = field.getString("order_number");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return orderNo;
		}
		
		public void onOrderPaid(String orderNo) {
			if (orderNo != null) {
				// 代表成功的！！调用支付宝或微信支付
				orderNumber = orderNo;
				// payOnline is only reached from the price-above-zero branch, so this parse has
				// already succeeded once in onClick.
				double pricePayed = Double.valueOf(price);
				Map<String, String> params = new HashMap<String, String>();
				params.put("order_number", orderNumber);
				params.put("token", GlobalConstants.token);
				// Signature over order_number and token, appended to the callback URL on both
				// payment paths.
				String signValue = getCallbackSig(params);// 签名
				
				
				// Type "1" passes payByAlipay a callback URL with user id, order number, token,
				// city id and signature; type "2" saves the order with code "5", builds a URL
				// without city id, calls payByWeixin and closes the host.
				if ("1".equals(payType)) {
					// 支付宝
					payByAlipay(pricePayed, goodsName + orderNumber, loadUserEntity(hostActivity).getUserName(), "https://shop.example/app/Jmobile/VisitServiceAlipay/buy/user_id/" 
							+ loadUserEntity(hostActivity).getUserId() + "/order_number/" + orderNumber + "/token/" + GlobalConstants.token + "/city_id/" +  GlobalConstants.cityId + signValue, hostActivity);
				} else if ("2".equals(payType)) {
					// 微信
					saveOrderInfo(orderNumber, "5", hostActivity);
					String url = "https://shop.example/app/Jmobile/VisitServiceWeixin/buy/user_id/" 
							+ loadUserEntity(hostActivity).getUserId() 
							+ "/token/" + GlobalConstants.token
							+ "/order_number/" + orderNumber + signValue; 
					payByWeixin(url, pricePayed, goodsName + orderNumber, hostActivity);
					
					hostActivity.finish();
				}
			}
		}
		
	}
	
	private class AtStoreOrderTask extends NetworkTask {

		public AtStoreOrderTask(Activity context, String content,
				boolean isShowProgress, boolean isCancelable) {
			super(context, content, isShowProgress, isCancelable);
		}
		/**
		 * Failures are ignored and the screen stays as it is.
		 */
		@Override
		public void onError(VolleyError error) {
			
		}

		@Override
		public Object parse(JSONObject response) {
			return parseOrderNumber(response);
		}

		@Override
		public void onSuccess(Object result) {
			String orderNo = (String) result;
			onOrderCreated(orderNo);
		}
		
		public String parseOrderNumber(JSONObject response) {
			String orderNo = null;
			try {
				JSONObject field = response.getJSONObject("data");
				orderNo = field.getString("order_number");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return orderNo;
		}
		
		/**
		 * A null order number leaves the screen open; otherwise the order detail opens with it as
		 * "id".
		 */
		public void onOrderCreated(String orderNo) { 
			if (orderNo != null) {
				orderNumber = orderNo;
				// 跳转到订单界面
				Intent intent = new Intent(hostActivity, OrderDoorDetailActivity.class);
				intent.putExtra("id", orderNumber);
				startActivity(intent);
				hostActivity.finish();
				
			}
		}
		
	}
	
	/**
	 * True unless value is null or the literal text "null"; used to judge whether a found address
	 * is complete enough to show.
	 */
	private boolean hasText(String value) {
		boolean isNotEmpty = false;
		if (value != null && !"null".equals(value)) {
			isNotEmpty = true;
		}
		return isNotEmpty;
	}
	
	/**
	 * 加载地址
	 */
	private void loadAddress(String addressId) {
		LogUtils.log("读取数据库，默认东西" + addressId);
		// addressId "0" means the default address; any other value is looked up by id.
		if (addressId.equals("0")) {
			address = getDefaultAddress();
		} else {
			address = getAddressById(addressId);
		}
		
		// Needs name, phone and full address; otherwise the server detail for the same addressId
		// is requested, and its result replaces address.
		if (address != null 
				&& hasText(address.getShippingName())
				&& hasText(address.getShippingTel()) 
				&& hasText(address.getFullAddress())) {
			LogUtils.log("读取数据库，默认东西" + address.getShippingName());
			showAddress();
			otherAddressView.setVisibility(View.VISIBLE);
			addAddressLayout.setVisibility(View.GONE);
		} else {
			requestAddressDetail(false, true);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Re-reads on every resume, so the screen follows addressId after returning from another
		// screen; on first display this repeats the lookup made in onActivityCreated.
		loadAddress(addressId);
	}
	
	
}
