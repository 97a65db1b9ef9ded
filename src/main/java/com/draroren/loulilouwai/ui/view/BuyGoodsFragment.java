/*
 * Runs the checkout screen for buying one item. It reads the item's id, name, price, stock and
 * purchase-limit values from the host activity's intent, shows them, and keeps the quantity field
 * and total price in step through the plus and minus buttons and a text watcher. A shipping
 * address comes from local storage when complete, otherwise from the server, and is swapped by
 * results from the add-address and address-list screens. addressId is shared state: those results
 * and fillAddressInfo set it, and the address and order requests send it. A successful order opens
 * the payment-type screen and finishes the host activity.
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
import com.draroren.loulilouwai.core.entity.MyAddressEntity;
import com.draroren.loulilouwai.core.request.ApiRequest;
import com.draroren.loulilouwai.utils.LogUtils;
import com.draroren.loulilouwai.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lint's ValidFragment check is suppressed because the class has a constructor that takes the host
 * activity.
 */
@SuppressLint("ValidFragment")
public class BuyGoodsFragment extends BaseFragment {
	private LinearLayout addAddressLayout;
	private TextView surplusNumText;
	private TextView nameText;
	private TextView phoneText;
	private TextView addressText;
	private TextView otherAddressText;
	private TextView goodsPriceText;
	private TextView goodsNameText;
	TextView totalPriceText;
	private TextView purchaseNumText;
	EditText numEdit;
	private Button buyBtn;
	private Button addBtn;
	private Button reduceBtn;
	/**
	 * 商品id
	 */
	private String goodsId;
	/**
	 * 商品名称
	 */
	private String goodsName;
	/**
	 * Remaining stock as a string, parsed with Integer.valueOf by the plus button and the quantity
	 * watcher as the upper bound.
	 */
	String surplusNum;
	/**
	 * 收货地址id，"0"表示默认地址
	 */
	private String addressId = "0";
	/**
	 * Unit price as a string, parsed as a double and multiplied by the quantity wherever the total
	 * is shown.
	 */
	String price;
	/**
	 * 限购
	 */
	String purchaseNum;
	/**
	 * 是否限购，1表示限购
	 */
	String limitFlag;
	/**
	 * Shared by loadAddress, the detail parser and fillAddressInfo: whichever set it last is what
	 * gets displayed.
	 */
	private MyAddressEntity addressEntity;
	/**
	 * Filled only after the server returns an order number, then placed in the payment callback
	 * paths.
	 */
	private String orderNumber;
	public BuyGoodsFragment(){}
	/**
	 * Keeps the host activity, whose intent supplies the item data and which is passed to every
	 * request and started screen.
	 */
	public BuyGoodsFragment(Activity activity){this.hostActivity = activity;}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// The view is inflated without a parent. initView looks up widgets through getView, so it
		// can only run after this returns.
		View layout = inflater.inflate(R.layout.buy_goods_layout, null);
		return layout;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setTitle("支付");
		setLeftBtnVisible();
		// Must run before initView, which parses price and shows name, stock and limit.
		readIntentExtras();
		initView();
		setClickListeners();
		loadAddress(addressId);
	}
	private void readIntentExtras(){
		goodsId = hostActivity.getIntent().getStringExtra("id");
		goodsName = hostActivity.getIntent().getStringExtra("name");
		surplusNum = hostActivity.getIntent().getStringExtra("surplus_num");
		price = hostActivity.getIntent().getStringExtra("price");
		purchaseNum = hostActivity.getIntent().getStringExtra("purchase_num");
		limitFlag = hostActivity.getIntent().getStringExtra("is_pur");
	}
	public void initView(){
		View parent = getView();
		addAddressLayout = (LinearLayout) parent.findViewById(R.id.buy_goods_layout_add_address_layout);
		surplusNumText = (TextView) parent.findViewById(R.id.buy_goods_layout_surplus_num);
		nameText = (TextView) parent.findViewById(R.id.buy_goods_layout_name);
		phoneText = (TextView) parent.findViewById(R.id.buy_goods_layout_phone);
		addressText = (TextView) parent.findViewById(R.id.buy_goods_layout_address);
		otherAddressText = (TextView) parent.findViewById(R.id.buy_goods_layout_other_address);
		goodsPriceText = (TextView) parent.findViewById(R.id.buy_goods_layout_goods_price);
		goodsNameText = (TextView) parent.findViewById(R.id.buy_goods_layout_goods_name);
		buyBtn = (Button) parent.findViewById(R.id.buy_goods_layout_btn);
		totalPriceText = (TextView) parent.findViewById(R.id.buy_goods_layout_total_price);
		purchaseNumText = (TextView) parent.findViewById(R.id.buy_goods_layout_purchase_num);
		reduceBtn = (Button) parent.findViewById(R.id.buy_goods_layout_num_reduce_btn);
		addBtn = (Button) parent.findViewById(R.id.buy_goods_layout_num_add_btn);
		numEdit = (EditText) parent.findViewById(R.id.buy_goods_layout_num_txt);
		// Total is price times the quantity field's initial text, e.g. "12.5" × "2" gives
		// "共25.0元".
		totalPriceText.setText("共" + String.valueOf(Double.valueOf(price)*Double.valueOf(numEdit.getText().toString().trim())) + "元");
		goodsNameText.setText(goodsName);
		goodsPriceText.setText(price + "元");
		surplusNumText.setText(surplusNum);
		if("1".equals(limitFlag)){
			purchaseNumText.setText("该商品限购，最多可购买" + purchaseNum + "个");
			purchaseNumText.setVisibility(View.VISIBLE);
		}else{
			purchaseNumText.setText("");
			purchaseNumText.setVisibility(View.GONE);
		}
	}
	private void setClickListeners(){
		otherAddressText.setOnClickListener(this);
		buyBtn.setOnClickListener(this);
		addBtn.setOnClickListener(this);
		reduceBtn.setOnClickListener(this);
		numEdit.addTextChangedListener(numWatcher);
		addAddressLayout.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.buy_goods_layout_add_address_layout://添加地址
			// Request code 0xca brings onActivityResult back to a server fetch of the address.
			startActivityForResult(new Intent(hostActivity, AddShippingAddressActivity.class), 0xca);
			break;
		case R.id.buy_goods_layout_other_address://已经有地址，切换地址
			startActivityForResult(new Intent(hostActivity, SelectAddressListActivity.class), 0x7ca);
			break;
		case R.id.buy_goods_layout_btn://直接支付
			// An empty quantity is set to 1 and the user is asked to confirm instead of
			// submitting, so a second tap submits.
			if(StringUtils.isEmpty(numEdit.getText().toString().trim())){
				numEdit.setText("1");
				showToast("默认购买数量为1，请确认", hostActivity);
			}else{submitOrder();} break;
		case R.id.buy_goods_layout_num_add_btn://＋
			if(StringUtils.isEmpty(numEdit.getText().toString().trim())){
				numEdit.setText("1");
			}else{
				// The increment stops when the count already equals the stock, or equals the limit
				// for limited items. Otherwise, with price 12.5 and count 2, the field becomes "3"
				// and the total is 12.5 × 3 = 37.5 passed to StringUtils.getNum.
				int numInt = Integer.valueOf(numEdit.getText().toString());
				if(numInt == Integer.valueOf(surplusNum)){showToast("亲，就剩这么多了~~", hostActivity);return;}
				if("1".equals(limitFlag) && numInt == Integer.valueOf(purchaseNum)){
					showToast("亲，限购商品，您不能再加了~~", hostActivity);return;
				}
				// setText also fires numWatcher, which checks the new value against stock and
				// limit and recomputes the total.
				numEdit.setText((numInt + 1) + "");
				totalPriceText.setText("共" + StringUtils.getNum(Double.valueOf(price)*Double.valueOf(numEdit.getText().toString().trim())) + "元");
			}		
			break;
		case R.id.buy_goods_layout_num_reduce_btn://-
			// An empty field becomes "1" and is then parsed as 1, so the branch below returns
			// without lowering it.
			if(StringUtils.isEmpty(numEdit.getText().toString().trim())){
				numEdit.setText("1");
			}
			int numInt = Integer.valueOf(numEdit.getText().toString());
			if(numInt == 1){
				return;
			}else{
				numEdit.setText((numInt - 1) + "");
				totalPriceText.setText("共" + StringUtils.getNum(Double.valueOf(price)*Double.valueOf(numEdit.getText().toString().trim())) + "元");
			}
			break;
		}
	}
	
	/**
	 * Holds the typed quantity between 1 and the stock, and within the purchase limit when
	 * limitFlag is "1", then refreshes the total.
	 */
	private TextWatcher numWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			LogUtils.d("TAG", "onTextChanged--------------->");
			// An empty field is left alone and the total keeps its last value.
			if(numEdit.getText().toString().length() < 1) return;
			
			int num = Integer.valueOf(numEdit.getText().toString());
			// All three checks test the value as typed. Each setText fires this watcher again with
			// the new text, and the limit check runs last. With stock 10 and limit 5, typing 12
			// ends with "5".
			if(num < 1){
				numEdit.setText("1");
			}
			if(num > Integer.valueOf(surplusNum)){
				numEdit.setText(surplusNum);
			}
			if("1".equals(limitFlag) && num > Integer.valueOf(purchaseNum)){
				numEdit.setText(purchaseNum);
			}
			
			totalPriceText.setText("共" + StringUtils.getNum(Double.valueOf(price)*Double.valueOf(numEdit.getText().toString().trim())) + "元");
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			LogUtils.d("TAG", "beforeTextChanged--------------->");
		}
		@Override
		public void afterTextChanged(Editable s) {
			LogUtils.d("TAG", "afterTextChanged--------------->");
		}
	};
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// From the address list, a positive result code is taken as the chosen address's id and
		// loaded by that id.
		if(requestCode == 0x7ca && resultCode > 0){//切换地址
			addressId = "" + resultCode;
			otherAddressText.setVisibility(View.VISIBLE);
			addAddressLayout.setVisibility(View.GONE);
			loadAddress(addressId);
		}else if(requestCode == 0x7ca && resultCode == 0x7cb){
			addressId = "0";
			loadAddress(addressId);
			otherAddressText.setVisibility(View.VISIBLE);
			addAddressLayout.setVisibility(View.GONE);
		}else if(requestCode == 0xca){
			fetchAddressDetail(false, true);
			otherAddressText.setVisibility(View.VISIBLE);
			addAddressLayout.setVisibility(View.GONE);
		}
	}
	/**
	 * 请求收货地址详情
	 */
	private void fetchAddressDetail(boolean cancelable,
			boolean interruptWhenFailed) {
		Map<String, String> mParams = new HashMap<String, String>();
		mParams.put("user_uid", loadUserEntity(hostActivity).getUserId());
		mParams.put("user_id", loadUserEntity(hostActivity).getUserId());
		mParams.put("id", addressId);
		new AddressDetailRequest(hostActivity,getResources().getString(R.string.please_wait_a_latter), true,
				true).getJsonObjectRequest("https://shop.example/app/index.php?s=/Jmobile/ShippingAddress/detail", mParams);
		LogUtils.i("https://shop.example/app/index.php?s=/Jmobile/ShippingAddress/detail" + "/json/" + mParams.toString());
	}
	private class AddressDetailRequest extends ApiRequest<MyAddressEntity> {

		public AddressDetailRequest(Activity activity, String comment,
				boolean cancelable, boolean interruptWhenFailed) {
			super(activity, comment, cancelable, interruptWhenFailed);
		}

		@Override
		public MyAddressEntity parJson(JSONObject jsonObject) {
			try {
				JSONObject pbj = jsonObject.getJSONObject("data");
				addressEntity = new MyAddressEntity();
				addressEntity.setId(pbj.getString("id"));
				addressEntity.setName(pbj.getString("shipping_name"));
				addressEntity.setTel(pbj.getString("shipping_tel"));
				addressEntity.setZipCode(pbj.getString("youbian"));
				addressEntity.setAddress(pbj.getString("address"));
				addressEntity.setProvinceID(pbj.getString("province_id"));
				addressEntity.setProvinceName(pbj.getString("province_name"));
				addressEntity.setCityID(pbj.getString("city_id"));
				addressEntity.setCityName(pbj.getString("city_name"));
				addressEntity.setType(pbj.getString("type"));
				addressEntity.setAreaID(pbj.getString("area_id"));
				addressEntity.setAreaName(pbj.getString("area_name"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return addressEntity;
		}

		@Override
		public void onSuccess(MyAddressEntity result) {
			if(result != null){
				addressEntity = result;
				fillAddressInfo();
			}
		}

		@Override
		public void onFailed(VolleyError error) {
			// A failed fetch hides the switch-address link and shows the add-address entry.
			otherAddressText.setVisibility(View.GONE);
			addAddressLayout.setVisibility(View.VISIBLE);
		}
	}
	//填充收货地址信息
	private void fillAddressInfo(){
		// Replaces addressId with the shown entity's id, so a later order is submitted against the
		// address on screen.
		addressId = addressEntity.getId();
		nameText.setText("姓名：" + addressEntity.getName());
		phoneText.setText(addressEntity.getTel());
		// Uses the entity's detailed-address text when not empty, otherwise joins province, city,
		// area and street. Entities parsed from the server always take the joined form, since
		// their detailed-address text is never set.
		String detailAddress = StringUtils.isEmpty(addressEntity.getXxdz()) ? addressEntity.getProvinceName() + addressEntity.getCityName() 
				+ addressEntity.getAreaName() + addressEntity.getAddress() : addressEntity.getXxdz();
		addressText.setText("地址：" + detailAddress);
	}
	//提交订单
	private void submitOrder(){
		Map<String, String> mparams = new HashMap<String, String>();
		// The body carries user, item, addressId and the trimmed quantity text. OrderSubmitRequest
		// handles the reply.
		mparams.put("user_id", loadUserEntity(hostActivity).getUserId());
		mparams.put("id", goodsId);
		mparams.put("shipping_address_id", addressId);
		mparams.put("buy_num", numEdit.getText().toString().trim());
		new OrderSubmitRequest(hostActivity,getResources().getString(R.string.please_wait_a_latter), true,
				true).getJsonObjectRequest("https://shop.example/app/index.php?s=/Jmobile/CommodityPayment/buy", mparams, 1);
	}
	private class OrderSubmitRequest extends ApiRequest<String> {
		public OrderSubmitRequest(Activity activity, String comment,
				boolean cancelable, boolean interruptWhenFailed) {
			super(activity, comment, cancelable, interruptWhenFailed);
		}

		@Override
		public String parJson(JSONObject jsonObject) {
			// Returns data.order_number, or null when the reply lacks it. A null result skips
			// onSuccess's work.
			String orderNum = null;
			try {
				orderNum = jsonObject.getJSONObject("data").getString("order_number");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return orderNum;
		}

		@Override
		public void onSuccess(String result) {
			if(result != null){
				orderNumber = result;
				// The total is recomputed from the current quantity text and handed to the payment
				// screen as a string.
				double priceTotal = Double.valueOf(price)*Double.valueOf(numEdit.getText().toString().trim());
				// Token and city id are read from the stored user only when the globals are empty,
				// since both go into the callback paths below.
				if(StringUtils.isEmpty(GlobalConstants.token)){
					GlobalConstants.token = getStoredUser(activity).getToken();
				}
				if(StringUtils.isEmpty(GlobalConstants.cityId)){
					GlobalConstants.cityId = getStoredUser(activity).getCityId();
				}
				//支付宝回调付款成功的订单的Url参数
				String zfbCallBackParams = "https://shop.example/app/Jmobile/CommodityAlipay/buy/user_id/"+getStoredUser(activity).getUserId()+"/order_number/"+orderNumber+"/token/"+GlobalConstants.token
						+"/city_id/"+GlobalConstants.cityId+"/app_version/"+getVersion(activity).getLocalVersion()+"/pay_type/3";
				//微信回调付款成功的订单的Uri参数
				String wxCAllBackParams = "https://shop.example/app/Jmobile/CommodityWeixin/buy/user_id/"+getStoredUser(activity).getUserId()+"/token/"+GlobalConstants.token
						+"/order_number/"+orderNumber+"/app_version/"+getVersion(activity).getLocalVersion()+"/pay_type/3";
				String lzfUri = "https://shop.example/app/index.php?s=/Jmobile/CcbLongPay/index/pay_type/3";
				Intent intentto = new Intent(activity, PayTypeActivity.class);
				intentto.putExtra("price", "" + priceTotal);
				intentto.putExtra("from_type", "3");
				intentto.putExtra("order_num", orderNumber);
				intentto.putExtra("zfb_callback", zfbCallBackParams);//支付宝回调的URl参数
				intentto.putExtra("wx_callback", wxCAllBackParams);
				intentto.putExtra("lzf_url", lzfUri);
				intentto.putExtra("save_order_type", "6");
				// The host activity is finished right after starting the payment screen, so going
				// back skips this checkout.
				BuyGoodsFragment.this.startActivity(intentto);
				activity.finish();
			}
		}

		@Override
		public void onFailed(VolleyError error) {
			BuyGoodsFragment.this.showToast(error.getMessage(), activity);
		}
	}
	private void loadAddress(String addressId){
		// Address id "0" selects the stored default address, and any other id is looked up among
		// stored addresses by id.
		LogUtils.i("读取数据库，默认东西" + addressId);
		if(addressId.equals("0")){
			addressEntity = getDefaultAddress();
		}else{
			addressEntity = getAddressById(addressId);
		}
		// The stored address is shown only when name, phone and detailed address all pass
		// isValidText. Otherwise it is requested from the server, and that request's success or
		// failure picks which address views appear.
		if(addressEntity != null && isValidText(addressEntity.getName()) && isValidText(addressEntity.getTel()) && isValidText(addressEntity.getXxdz())){//数据库中存在地址信息
			fillAddressInfo();
			otherAddressText.setVisibility(View.VISIBLE);
			addAddressLayout.setVisibility(View.GONE);
		}else{//说明数据库中不存在地址信息
			//去请求网路，如果网络请求有地址信息，就显示地址信息和切换地址，否则显示添加地址按钮
			fetchAddressDetail(false, true);
		}
	}
	private boolean isValidText(String text){
		// Rejects null and the literal text "null". An empty string counts as valid.
		if(text == null || "null".equals(text)) return false;return true;
	}
	@Override
	public void onResume() {
		super.onResume();
		// onResume follows onActivityCreated, so on first display the server address overwrites
		// one loaded locally, and it is fetched again on every return to this screen.
		fetchAddressDetail(false, true);
	}
}
