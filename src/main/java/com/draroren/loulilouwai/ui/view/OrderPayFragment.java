/*
 * Shows a payment screen for an order whose details arrive as string extras on the host activity's
 * intent, and starts payment for that order. onActivityCreated copies those extras into fields,
 * binds the views and fills them by order type and door mode, attaches click listeners, then shows
 * the shipping address from a local lookup or, failing that, from a network request parsed by the
 * inner AddressLoadTask. Tapping a payment row checks its radio, and for type "1" orders the pay
 * button signs the order number and token and calls the Alipay or Weixin helper. User data decides
 * which payment rows are visible, and onActivityResult and onBack handle address selection and
 * leaving the screen.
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

import com.android.volley.VolleyError;
import com.draroren.loulilouwai.GlobalConstants;
import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.entity.MyAddressEntity;
import com.draroren.loulilouwai.core.entity.UserEntity;
import com.draroren.loulilouwai.core.network.BaseRequest;
import com.draroren.loulilouwai.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class OrderPayFragment extends BaseFragment{
	/**
	 * Third payment row; its visibility is set in onUserLoaded, and no click listener is attached
	 * to it.
	 */
	private RadioButton lzfRadio;
	private RelativeLayout lzfLayout;
	private ImageView buyNumLine;
	private LinearLayout buyNumLayout;
	private LinearLayout doorOneLayout;
	private LinearLayout doorTwoLayout;
	private TextView advPriceText;
	private TextView doorTypeText;
	private TextView goodsPriceText;
	private TextView buyNumText;
	/**
	 * Order values copied from intent extras by readIntentExtras. They stay strings, and total is
	 * parsed to a double only when paying.
	 */
	private String price;
	private String total;
	private String doorType;
	private String singleMode;
	private String buyNum;
	private String goodsName;
	private String orderNumber;
	private TextView goodsNameText;
	private RadioButton zhifubaoRadio;
	private RadioButton weixinRadio;
	private RelativeLayout zhifubaoLayout;
	private RelativeLayout weixinLayout;
	/**
	 * Set to "1" for Alipay and "2" for Weixin when the pay button starts a payment.
	 */
	private String payType;
	private String orderType;
	private Button payButton;
	private TextView totalPriceText;
	private MyAddressEntity address;
	private TextView nameText;
	private TextView phoneText;
	private TextView addressText;
	/**
	 * Address id as a string, where "0" makes loadAddress use the default address.
	 * onActivityResult replaces it, and showAddress copies it back from the loaded entity.
	 */
	private String addressId;
	
	/**
	 * Android re-creates fragments through this constructor, which does not set hostActivity here.
	 */
	public OrderPayFragment(){
	}
	
	/**
	 * Keeps the activity whose intent, result and finish calls the rest of the class uses.
	 */
	public OrderPayFragment(Activity context) {
		super();
		this.hostActivity = context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View rootView = inflater.inflate(R.layout.order_pay_layout, null);
		return rootView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setTitle("支付");
		setLeftBtnVisible();
		
		// The order matters: bindViews reads the fields readIntentExtras fills, and the listeners
		// and the address display need the bound views.
		readIntentExtras();
		bindViews();
		bindClickListeners();
		// Throws NullPointerException if the intent carries no "address_id", because loadAddress
		// calls equals on it.
		loadAddress(addressId);
		requestPayMethods(hostActivity, true);
	}
	
	/**
	 * Extras missing from the intent stay null. buyNum is read only for type "1", and doorType and
	 * singleMode only for type "2", so for other types all three remain null.
	 */
	private void readIntentExtras() {
		orderType = hostActivity.getIntent().getStringExtra("type");
		orderNumber = hostActivity.getIntent().getStringExtra("order_number");
		goodsName = hostActivity.getIntent().getStringExtra("name");
		addressId = hostActivity.getIntent().getStringExtra("address_id");
		if("1".equals(orderType)){
			buyNum = hostActivity.getIntent().getStringExtra("buy_num");
		}
		if("2".equals(orderType)){
			doorType = hostActivity.getIntent().getStringExtra("door_type");
			singleMode = hostActivity.getIntent().getStringExtra("single_mode");
		}
		price =  hostActivity.getIntent().getStringExtra("price");
		total =  hostActivity.getIntent().getStringExtra("total");
	}


	/**
	 * getView() must be non-null, so this runs only after onCreateView has returned the inflated
	 * layout.
	 */
	public void bindViews() {
		View view = getView();
		lzfRadio = (RadioButton)view.findViewById(R.id.activity_pay_layout_lzf);
		lzfLayout= (RelativeLayout)view.findViewById(R.id.activity_pay_layout_lzf_layout);
		buyNumLayout = (LinearLayout)view.findViewById(R.id.order_pay_layout_buy_num_layout);
		buyNumText = (TextView)view.findViewById(R.id.order_pay_layout_buy_num);
		buyNumLine = (ImageView)view.findViewById(R.id.order_pay_layout_buy_num_xian);
		doorOneLayout = (LinearLayout)view.findViewById(R.id.order_pay_layout_door_one);
		doorTwoLayout = (LinearLayout)view.findViewById(R.id.order_pay_layout_door_two);
		advPriceText = (TextView)view.findViewById(R.id.order_pay_layout_adv_price);
		doorTypeText = (TextView)view.findViewById(R.id.order_pay_layout_door_type);
		nameText = (TextView)view.findViewById(R.id.order_pay_layout_name);
		phoneText = (TextView)view.findViewById(R.id.order_pay_layout_phone);
		addressText = (TextView)view.findViewById(R.id.order_pay_layout_address);
		goodsPriceText = (TextView)view.findViewById(R.id.order_pay_layout_goods_price);
		goodsNameText = (TextView)view.findViewById(R.id.order_pay_layout_goods_name);
		zhifubaoRadio = (RadioButton)view.findViewById(R.id.order_pay_layout_zhifubao);
		weixinRadio = (RadioButton)view.findViewById(R.id.order_pay_layout_weixin);
		zhifubaoLayout = (RelativeLayout)view.findViewById(R.id.order_pay_layout_zhifubao_layout);
		weixinLayout = (RelativeLayout)view.findViewById(R.id.order_pay_layout_weixin_layout);
		payButton = (Button)view.findViewById(R.id.order_pay_layout_btn);
		totalPriceText = (TextView)view.findViewById(R.id.order_pay_layout_total_price);
		
		// For type "1", the total line and the goods line both show total. The other branch shows
		// total on the total line and price on the goods line.
		if("1".equals(orderType)){
			doorOneLayout.setVisibility(View.VISIBLE);
			doorTwoLayout.setVisibility(View.GONE);
			totalPriceText.setText("共"+total+"元");
			goodsNameText.setText(goodsName);
			goodsPriceText.setText(total+"元");
			buyNumText.setText(buyNum);
			buyNumLayout.setVisibility(View.VISIBLE);
			buyNumLine.setVisibility(View.VISIBLE);
		}else{
			// If singleMode is neither "1" nor "2", both door rows keep the visibility given in
			// the layout.
			if("1".equals(singleMode)){
				doorOneLayout.setVisibility(View.VISIBLE);
				doorTwoLayout.setVisibility(View.GONE);
			}else if("2".equals(singleMode)){
				doorOneLayout.setVisibility(View.GONE);
				doorTwoLayout.setVisibility(View.VISIBLE);
			}
			advPriceText.setText(price+"元");
			doorTypeText.setText(doorType);
			totalPriceText.setText("共"+total+"元");
			goodsNameText.setText(goodsName);
			goodsPriceText.setText(price);
			buyNumLayout.setVisibility(View.GONE);
			buyNumLine.setVisibility(View.GONE);
		}
	}


	private void bindClickListeners() {
		zhifubaoLayout.setOnClickListener(this);
		weixinLayout.setOnClickListener(this);
		payButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		LogUtils.log("aaaaaa"+orderType);
		super.onClick(v);
		switch (v.getId()) {
		case R.id.order_pay_layout_btn:
			LogUtils.log("bbbbb"+orderType);
			// The signature covers only order_number and token, and getCallbackSig's result is
			// appended to the end of each callback URL.
			Map<String, String> params = new HashMap<String, String>();
			params.put("order_number", orderNumber);
			params.put("token",
					GlobalConstants.locationName);
			String signValue = getCallbackSig(params);
			// Payment starts only for type "1" orders. For other types, or when neither radio is
			// checked, the button does nothing. Alipay is tested first, so it wins if both radios
			// are checked.
			if("1".equals(orderType)){
				if(zhifubaoRadio.isChecked()){
					payType = "1";
					// total must parse as a double. For example, "12.50" becomes 12.5, while a
					// null or non-numeric total throws and ends the click.
					payByAlipay(
							orderNumber,
							Double.valueOf(total).doubleValue(),
							"示例商城购买好货"+ orderNumber, 
							loadUserEntity(hostActivity).getSessionId(),
							"https://shop.example/app/Jmobile/CommodityAlipay/buy/user_id/"
									+ loadUserEntity(hostActivity).getUsername()
									+ "/order_number/" + orderNumber
									+ "/token/"
									+ GlobalConstants.locationName
									+ "/city_id/"
									+ GlobalConstants.selectedCity
									+ "/app_version/"
									+ getVersion(hostActivity).getVersionName()
									+ signValue, hostActivity);
				}else if(weixinRadio.isChecked()){
					payType = "2";
					// The order number is saved with "10" before the Weixin payment starts, and
					// the host activity is finished as soon as payByWeixin returns, which the
					// Alipay branch does not do.
					saveOrderInfo(orderNumber, "10", hostActivity);
					payByWeixin(
					"https://shop.example/app/Jmobile/CommodityWeixin/buy/user_id/"
							+ loadUserEntity(hostActivity).getUsername()
							+ "/token/"
							+ GlobalConstants.locationName
							+ "/order_number/"
							+ orderNumber
							+ "/app_version/"
							+ getVersion(hostActivity).getVersionName()
							+ signValue,
							Double.valueOf(total).doubleValue(), "示例商城购买好货"+ orderNumber, hostActivity);
					hostActivity.finish();
				}
			}
			break;
		case R.id.order_pay_layout_zhifubao_layout:
			// Tapping anywhere on the row checks its radio.
			zhifubaoRadio.setChecked(true);
			break;
		case R.id.order_pay_layout_weixin_layout:
			weixinRadio.setChecked(true);
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// resultCode itself carries the chosen address id. A result of 42 sets addressId to "42"
		// and reloads from the server, while zero or negative results are ignored.
		if (requestCode == 1994 && resultCode>0) {
			addressId = resultCode+"";
			requestAddress(true, true);
		}
	}
	
	/**
	 * Posts the user name as both user_uid and user_id, along with the address id. AddressLoadTask
	 * parses the reply and updates the rows.
	 */
	private void requestAddress(boolean refresh, boolean showDialog) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_uid", loadUserEntity(hostActivity).getUsername());
		params.put("user_id", loadUserEntity(hostActivity).getUsername());
		params.put("id", addressId);
		AddressLoadTask task = new AddressLoadTask(hostActivity, 
				getResources().getString(R.string.please_wait_a_latter), true, true);
		task.postJson("https://shop.example/app/index.php?s=/Jmobile/ShippingAddress/detail", params);
		LogUtils.log("https://shop.example/app/index.php?s=/Jmobile/ShippingAddress/detail/json/"+params.toString());
	}
	
	/**
	 * For an entity from parseAddress, contactName holds the server id, contactPhone the shipping
	 * name and district the shipping phone. Changing either side of that mapping changes what
	 * appears here.
	 */
	private void showAddress() {
		addressId = address.getContactName();
		nameText.setText("姓名："+address.getContactPhone());
		phoneText.setText(address.getDistrict());
		addressText.setText("地址："+address.getLabel());
	}
	
	/**
	 * Request for one address: parseResponse runs parseAddress, and onSuccess passes the result to
	 * onAddressLoaded. The constructor passes the wait message, show and cancellable flags through
	 * to BaseRequest.
	 */
	private class AddressLoadTask extends BaseRequest {

		public AddressLoadTask(Activity context, String message,
				boolean show, boolean cancellable) {
			super(context, message, show, cancellable);
		}

		@Override
		public Object parseResponse(JSONObject jsonObject) {
			return parseAddress(jsonObject);
		}

		@Override
		public void onSuccess(Object result) {
			MyAddressEntity address = (MyAddressEntity) result;
			onAddressLoaded(address);
		}

		@Override
		public void onFailure(VolleyError error) {

		}

		/**
		 * Each server field is stored in a differently named setter. Read this mapping together
		 * with showAddress before renaming anything.
		 */
		public MyAddressEntity parseAddress(JSONObject jsonObject) {
			// Writes the fragment's own address field, not a local one. If "data" is missing, the
			// previous entity is returned, which may be null. If a later key is missing, a partly
			// filled new entity is returned.
			try {
				JSONObject data = jsonObject.getJSONObject("data");
				address = new MyAddressEntity();
				address.setContactName(data.getString("id"));
				address.setContactPhone(data.getString("shipping_name"));
				address.setDistrict(data.getString("shipping_tel"));
				address.setDetailAddress(data.getString("youbian"));
				address.setProvince(data.getString("address"));
				address.setLatitude(data.getString("province_id"));
				address.setRoomNumber(data.getString("province_name"));
				address.setLongitude(data.getString("city_id"));
				address.setBuildingName(data.getString("city_name"));
				address.setCity(data.getString("type"));
				address.setVillageName(data.getString("area_id"));
				address.setAddressId(data.getString("area_name"));

			} catch (JSONException e) {
				e.printStackTrace();
			}
			return address;
		}

		public void onAddressLoaded(MyAddressEntity address) {
			// A null result skips the update, leaving the field and the rows unchanged.
			if (address != null) {
				OrderPayFragment.this.address = address;
				showAddress();
			}
		}
	}
	
	
	@Override
	protected void onBack() {
		super.onBack();
		// Only type "1" sets result 1996, flags OrderListGoodsFragment for a refresh and finishes
		// the host. Other types get only the base onBack behaviour.
		if ("1".equals(orderType)) {
			Intent intent = new Intent();
			hostActivity.setResult(1996, intent);
			
			OrderListGoodsFragment.needRefresh = true;
			hostActivity.finish();
		}
	}
	
	/**
	 * 读取默认地址
	 */
	private void loadAddress(String addressid) {
		LogUtils.log("读取数据库，默认东西"+addressid);
		if (addressid.equals("0")) {
			address = getDefaultAddress();
		} else {
			address = getAddressById(addressid);
		}

		// When neither lookup returns an entity, the address is fetched from the server using the
		// current addressId.
		if (address != null) {
			showAddress();
		} else {
			requestAddress(false, true);
		}
	}
	
	@Override
	public void onUserLoaded(UserEntity entity) {
		super.onUserLoaded(entity);
		// Each payment row is shown only when one user field equals "1": nickname for Alipay,
		// gender for Weixin and birthday for the third row. Any other value, including null, hides
		// that row.
		if("1".equals(entity.getNickname())){
			zhifubaoRadio.setVisibility(View.VISIBLE);
			zhifubaoLayout.setVisibility(View.VISIBLE);
		}else{
			zhifubaoRadio.setVisibility(View.GONE);
			zhifubaoLayout.setVisibility(View.GONE);
		}
		
		if("1".equals(entity.getGender())){
			weixinRadio.setVisibility(View.VISIBLE);
			weixinLayout.setVisibility(View.VISIBLE);
		}else{
			weixinRadio.setVisibility(View.GONE);
			weixinLayout.setVisibility(View.GONE);
		}
		
		if("1".equals(entity.getBirthday())){
			lzfRadio.setVisibility(View.VISIBLE);
			lzfLayout.setVisibility(View.VISIBLE);
		}else{
			lzfRadio.setVisibility(View.GONE);
			lzfLayout.setVisibility(View.GONE);
		}
	}
}
