/*
 * A checkout screen for buying goods. It reads the goods ids and counts from the host activity's
 * intent, asks the server for checkout details, and fills the screen with totals, discounts, room,
 * phone and delivery slots. The user can spend a balance against the discounted amount; a text
 * watcher caps that entry and recomputes the amount due. Room choice goes through a separate
 * activity, and a delivery slot through a dialog built from the flattened slot list. Submitting
 * posts the order; when an order number comes back, the pay-type screen opens and the host
 * finishes. The amount fields stay unset until the checkout request succeeds.
 */
package com.draroren.loulilouwai.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.android.volley.VolleyError;
import com.draroren.loulilouwai.GlobalConstants;
import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.entity.CheckInfo;
import com.draroren.loulilouwai.core.entity.RoomNumberEntity;
import com.draroren.loulilouwai.core.entity.ShippingEntity;
import com.draroren.loulilouwai.core.entity.ShippingTimeEntity;
import com.draroren.loulilouwai.core.entity.ShoppingCarEntity;
import com.draroren.loulilouwai.core.entity.TimeEntity;
import com.draroren.loulilouwai.core.request.ApiRequest;
import com.draroren.loulilouwai.ui.widget.adapter.ShippingAdapter;
import com.draroren.loulilouwai.utils.StringUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The lint suppression covers the one-argument constructor; this class sets hostActivity only
 * there, not in the no-argument one the system uses to recreate fragments.
 */
@SuppressLint("ValidFragment")
public class BuyPropertyCommodityFragment extends BaseFragment {
	
	private TextView totalFeeText;
	private TextView citySaleFeeText;
	private TextView citySaleTitleText;
	private TextView villageSaleTitleText;
	private TextView villageSaleFeeText;
	private TextView usePropNumText;
	TextView needPayText;
	private TextView proExpensesNeedPayText;
	private TextView wuyebNumText;
	EditText wuyebEdit;
	private TextView wuyebTxt;
	private TextView submitBtn;
	private TextView roomNumText;
	private TextView distributionMessageTxt;
	private ImageView arrowRight1View;
	private TextView phoneNumTxt;
	private EditText phoneNumEdit;
	private TextView goodCountText;
	TextView distributionTimeText;
	private TextView totalText;//合计
	private LinearLayout goodsListLayout;
	
	private ImageView arrowRightView;
	private EditText distributionMessageEdit;
	
	private ListView typeListView;

	
	private String roomId;//房间id
	private String userTel;//联系电话
	/**
	 * The user's spendable balance, parsed from user_fee_count in fillCheckInfo; it is 0 when that
	 * value is empty.
	 */
	double userFeeCount;//物业币
	private String orderNum;
	private CheckInfo checkInfo;
	private RoomNumberEntity roomNumberEntity;
	private String goodIds;
	private String goodNum;
	
	/**
	 * The server's cap on how much balance this order may use, from max_use_fee; it is 0 when
	 * empty.
	 */
	double maxUseFee;//支付最高物业币
	/**
	 * The amount after discounts, from sale_final_fee. It is the baseline the watcher subtracts
	 * the deduction from.
	 */
	double saleFinalFee;//原始缴纳金额
	/**
	 * The deduction the watcher last accepted. It is reset on every edit before the new text is
	 * parsed.
	 */
	double usedFee;//用户输入抵扣金额
	/**
	 * Always saleFinalFee minus usedFee once the watcher has run; it is formatted and handed to
	 * the pay screen as the price.
	 */
	double finalPayAmount;//最终支付金额
	
	/**
	 * The flat slot list from buildShippingList, one entry per time slot across all days; it stays
	 * null until a checkout response succeeds.
	 */
	List<ShippingEntity> shippingList;//配送时间
	/**
	 * Set only by the delivery picker; submitOrder sends its date and times.
	 */
	ShippingEntity selectedShipping;
	
	/**
	 * Two fixed decimals, so 12.5 formats as "12.50" and 15 as "15.00".
	 */
	DecimalFormat priceFormat = new DecimalFormat("0.00");
	
	/**
	 * Keeps the deduction field within both limits and keeps the three amount labels in step with
	 * it.
	 */
	private TextWatcher textWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}
		
		@Override
		public void afterTextChanged(Editable s) {			
			// An empty field means no deduction, so the value starts at 0 on every edit.
			usedFee = 0;
        	// A lone "." would make parseDouble throw, so it is replaced by "0"; that setText runs
        	// this method again with "0".
        	if (".".equals(wuyebEdit.getText().toString().trim())) {
        		wuyebEdit.setText("0");
        	}
        	if (!StringUtils.isEmpty(wuyebEdit.getText().toString().trim())) {
        		usedFee = Double.parseDouble(wuyebEdit.getText().toString());
        	}
            //校验是否超过最大可用物业币
            if(usedFee > maxUseFee) {
            	showToast("最多可用物业币抵扣" + maxUseFee,hostActivity);
                usedFee = maxUseFee;
                wuyebEdit.setText(priceFormat.format(maxUseFee));
            }else if(usedFee > userFeeCount) {//是否大于物业币
            	showToast("最多可用物业币抵扣" + userFeeCount,hostActivity);
                usedFee = userFeeCount;
                wuyebEdit.setText(priceFormat.format(userFeeCount));
            }else {
            	// The labels change only here, so the shown due amount always reflects a value
            	// within both limits.
            	finalPayAmount = saleFinalFee-usedFee;
                String fPA = priceFormat.format(finalPayAmount);
                // usedFee is shown unformatted here, so 15 appears as "-15.0" while the due amount
                // uses two decimals.
                usePropNumText.setText("-"+usedFee);
                proExpensesNeedPayText.setText("￥"+fPA);
                needPayText.setText("￥"+fPA);
            }
		}
	};
	
	public BuyPropertyCommodityFragment(){
		
	}
	
	/**
	 * Used when the host passes itself in; hostActivity backs every toast, intent and user lookup
	 * below.
	 */
	public BuyPropertyCommodityFragment(Activity hostActivity){
		this.hostActivity = hostActivity;
	}
	
	 /**
	  * The layout is inflated without a parent, and the fragment manager attaches the returned
	  * view.
	  */
	 @Override
	    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	        super.onCreateView(inflater,container,savedInstanceState);
	        return inflater.inflate(R.layout.buy_property_commodity_layout,null);
	    }
	
	 /**
	  * The order matters: initView needs the view from onCreateView, and the listeners need the
	  * views found by initView. requestCheckout comes last because its callback writes into those
	  * views.
	  */
	 @Override
	    public void onActivityCreated(Bundle savedInstanceState) {
	        super.onActivityCreated(savedInstanceState);
	        setTitle("支付");
	        setLeftBtnVisible();
	        readIntentExtras();
	        initView();
	        setClickListeners();
	        // These switch the screen to its editable form: the message, phone and deduction
	        // inputs are shown, and their read-only text twins are hidden.
	        distributionMessageTxt.setVisibility(View.GONE);
	        distributionMessageEdit.setVisibility(View.VISIBLE);
	        phoneNumTxt.setVisibility(View.GONE);
	        phoneNumEdit.setVisibility(View.VISIBLE);
	        arrowRight1View.setVisibility(View.VISIBLE);
	        arrowRightView.setVisibility(View.VISIBLE);
	        wuyebEdit.setVisibility(View.VISIBLE);
	        wuyebTxt.setVisibility(View.GONE);
	        // The pay state is marked as unpaid before a new order starts.
	        savePayStatus("nopay",hostActivity);
	        requestCheckout();
	    }

	 @Override
	    public void onActivityResult(int requestCode, int resultCode, Intent data) {
	      super.onActivityResult(requestCode, resultCode, data);
	      // 1005 is the request code used when onClick opens the room picker, and 1006 is the
	      // result code that carries a chosen room.
	      if(requestCode == 1005&&resultCode == 1006){
	    	  // The returned entity replaces the current one, so its room id is the one
	    	  // isInputValid checks and submitOrder sends.
	    	  roomNumberEntity = data.getParcelableExtra("room_number_info");
	    	  if(roomNumberEntity != null){
	    		  roomNumText.setText(roomNumberEntity.getBuildName()+"-"+roomNumberEntity.getUnitName()+"-"+roomNumberEntity.getRoomName());
	    	  }
	      }
	    }
    
    /**
     * Collects the inputs for both the checkout request and the order: room, order number, goods
     * ids with counts, and any prepared order info.
     */
    private void readIntentExtras(){
    	Intent intent = getActivity().getIntent();
    	roomId = intent.getStringExtra("room_id");
    	orderNum = intent.getStringExtra("order_num");
    	// the cart hands its rows (good_ids, good_num); a good's page (buyPropertyGoods) hands the one good as id
    	goodIds = intent.hasExtra("good_ids") ? intent.getStringExtra("good_ids") : intent.getStringExtra("id");
    	goodNum = intent.hasExtra("good_ids") ? intent.getStringExtra("good_num") : "1";
    	checkInfo = intent.getParcelableExtra("order_info");
    	// Seeded with the intent's room id; a successful checkout parse later overwrites that id
    	// with the server's room_id.
    	roomNumberEntity = new RoomNumberEntity();
    	// Without an order_info extra an empty CheckInfo is used, so later reads never start from
    	// null.
    	if(checkInfo == null){
    		checkInfo = new CheckInfo();
    	}
    	roomNumberEntity.setRoomId(roomId);
    }
    
    /**
     * Uses getView(), so it can only run after onCreateView has returned a view.
     */
    public void initView(){
    	View contentView = getView();
    	totalFeeText = (TextView)contentView.findViewById(R.id.buy_property_commodity_layout_spze);
    	citySaleFeeText = (TextView)contentView.findViewById(R.id.buy_property_commodity_layout_city_sale);
    	citySaleTitleText = (TextView)contentView.findViewById(R.id.buy_property_commodity_layout_city_sale_title);
    	villageSaleTitleText = (TextView)contentView.findViewById(R.id.buy_property_commodity_layout_village_sale_title);
    	villageSaleFeeText = (TextView)contentView.findViewById(R.id.buy_property_commodity_layout_village_sale);
    	usePropNumText = (TextView)contentView.findViewById(R.id.buy_property_commodity_layout_use_pro_num);
    	needPayText = (TextView)contentView.findViewById(R.id.buy_property_commodity_layout_need_pay);
    	proExpensesNeedPayText= (TextView)contentView.findViewById(R.id.pro_expenses_need_pay);
    	wuyebNumText = (TextView)contentView.findViewById(R.id.pro_expenses_layout_wuyeb_num);
    	wuyebEdit = (EditText)contentView.findViewById(R.id.wuyeb_layout_edit);
    	wuyebTxt = (TextView)contentView.findViewById(R.id.wuyeb_layout_txt);
    	submitBtn = (TextView)contentView.findViewById(R.id.buy_property_commodity_layout_btn);
    	roomNumText = (TextView)contentView.findViewById(R.id.room_num);
    	distributionMessageTxt = (TextView)contentView.findViewById(R.id.distribution_message_txt);
    	arrowRight1View = (ImageView)contentView.findViewById(R.id.arrow_right1);
    	phoneNumEdit = (EditText)contentView.findViewById(R.id.phone_num);
    	phoneNumTxt = (TextView)contentView.findViewById(R.id.phone_num_txt);
    	goodCountText = (TextView)contentView.findViewById(R.id.good_count);
    	distributionTimeText = (TextView)contentView.findViewById(R.id.distribution_time);
    	distributionMessageEdit = (EditText)contentView.findViewById(R.id.distribution_message);
    	totalText = (TextView)contentView.findViewById(R.id.total);
    	goodsListLayout = (LinearLayout)contentView.findViewById(R.id.goods_list);
    	arrowRightView = (ImageView)contentView.findViewById(R.id.arrow_right);
    }
    
    private void setClickListeners() {
        submitBtn.setOnClickListener(this);
        roomNumText.setOnClickListener(this);
        arrowRightView.setOnClickListener(this);
        distributionTimeText.setOnClickListener(this);
        // The watcher is attached here, after initView, because it reads the fields initView
        // fills.
        wuyebEdit.addTextChangedListener(textWatcher);
    }
    
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch(v.getId()) {
	        case R.id.buy_property_commodity_layout_btn:
	        	if(isInputValid()){
	        		submitOrder();
	        	}
	        	break;
	        // Opens a fresh slot dialog on each tap.
	        case R.id.distribution_time:
	        	showDeliveryTimePicker();
	        	break;
	        // The room label and its arrow both open the same house picker, scoped to the user's
	        // stored village; the answer comes back through onActivityResult.
	        case R.id.room_num:
	        case R.id.arrow_right:
	        	Intent intent = new Intent(hostActivity,UpdataUserHouseActivity.class);
	        	intent.putExtra("villageId", loadUserEntity(hostActivity).getVillageId());
	            intent.putExtra("villageName", loadUserEntity(hostActivity).getVillageName());
	            intent.putExtra("from_type", 1);
	            startActivityForResult(intent, 1005);
	        	break;
        }
    }
    
    //校验房间和联系电话
    private boolean isInputValid(){
    	// The room is checked first, so a missing room and a missing phone produce only the room
    	// toast.
    	boolean ret = false;
    	// Stores the trimmed phone as a side effect, and submitOrder sends that stored value.
    	userTel = phoneNumEdit.getText().toString().trim();
    	// A room id of "0" counts as no room, the same as an empty id.
    	if(StringUtils.isEmpty(roomNumberEntity.getRoomId()) || "0".equals(roomNumberEntity.getRoomId())){
    		showToast("请先选择房间", hostActivity);
    	}else if(StringUtils.isEmpty(userTel)){
    		showToast("请输入联系电话", hostActivity);
    	}else{
    		ret = true;
    	}
    	return ret;
    }
    
    //提交订单，成功后跳转支付
    private void submitOrder(){
    	
    	Map<String,String> params = new HashMap<String, String>();
    	params.put("user_id", loadUserEntity(hostActivity).getUserId());
    	// The raw field text is sent, not usedFee; after the watcher caps it, the field holds the
    	// capped, formatted value.
    	params.put("property_fee_count", wuyebEdit.getText().toString().trim());
    	params.put("good_ids", goodIds);
    	params.put("good_num", goodNum);
		params.put("room_id", roomNumberEntity.getRoomId());
    	params.put("user_tel", userTel);
    	// Slot fields are sent only when a slot was picked and the label does not read "选择";
    	// otherwise all three go as empty strings.
    	if(selectedShipping != null &&!"选择".equals(distributionTimeText.getText().toString().trim())){
        	params.put("set_send_date", selectedShipping.getSetSendDate());
        	params.put("set_send_starttime", selectedShipping.getSetSendStarttime());
        	params.put("set_send_endtime", selectedShipping.getSetSendEndtime());    		
    	}else{
        	params.put("set_send_date", "");
        	params.put("set_send_starttime", "");
        	params.put("set_send_endtime", "");
    	}
    	// The delivery message is sent trimmed and may be empty.
    	params.put("set_send_message", distributionMessageEdit.getText().toString().trim());
    	// The response lands in OrderNumberRequest, whose success path moves on to payment.
    	new OrderNumberRequest(hostActivity, getResources().getString(R.string.please_wait_a_latter), true, true).getJsonObjectRequest("https://shop.example/app/index.php?s=/Jmobile/PropertyGoodOrder/createOrder", params, 1);
    }
    
    /**
     * Runs only after the server returns an order number. It builds the pay-type screen's inputs
     * and leaves checkout behind.
     */
    private void goToPayment(){
    	// Token and city id live in shared globals and are filled from the stored user only when
    	// they are empty, so values already set are kept.
    	if(StringUtils.isEmpty(GlobalConstants.token)){
    		GlobalConstants.token = loadUserEntity(hostActivity).getToken();
    	}
    	
    	if(StringUtils.isEmpty(GlobalConstants.cityId)){
    		GlobalConstants.cityId = loadUserEntity(hostActivity).getCityId();
    	}
    	
		// The two callback URLs embed the app version, user id, order number and token. The second
		// omits the city id, and the two place the order number at different points in the path.
		String alipayUrl = "https://shop.example/app/Jmobile/PropertyGoodAlipay/buy/app_version/" + getVersion(hostActivity).getLocalVersion() 
				+ "/user_id/" + loadUserEntity(hostActivity).getUserId() + "/order_number/" + orderNum + "/token/" + GlobalConstants.token + "/city_id/" + GlobalConstants.cityId + "/pay_type/2";
		String weixinUrl = "https://shop.example/app/Jmobile/PropertyGoodWeixin/buy/app_version/" + getVersion(hostActivity).getLocalVersion() 
				+ "/user_id/" + loadUserEntity(hostActivity).getUserId() + "/token/" + GlobalConstants.token + "/order_number/" + orderNum + "/pay_type/2";
    	Intent intent = new Intent(hostActivity,PayTypeActivity.class);
    	// The price is the watcher's last finalPayAmount; with no deduction this is the full
    	// sale_final_fee set by fillCheckInfo.
    	intent.putExtra("price", ""+priceFormat.format(finalPayAmount));
    	intent.putExtra("from_type", "2");
    	intent.putExtra("order_num", orderNum);
    	intent.putExtra("zfb_callback", alipayUrl);
    	intent.putExtra("wx_callback", weixinUrl);
    	intent.putExtra("lzf_url", "https://shop.example/app/index.php?s=/Jmobile/CcbLongPay/index/pay_type/2");
    	intent.putExtra("save_order_type", "12");
    	startActivity(intent);
    	// Finishing the host keeps back navigation from returning to a checkout whose order
    	// already exists.
    	hostActivity.finish();
    }
    
    private class OrderNumberRequest extends ApiRequest<String>{

		public OrderNumberRequest(Activity activity, String message,
				boolean isSupportCache, boolean toastNetworkInvalid) {
			super(activity, message, isSupportCache, toastNetworkInvalid);
		}

		/**
		 * Returns data.order_number, or null when either key is missing, because the JSONException
		 * is only printed.
		 */
		@Override
		public String parJson(JSONObject jsonObject) {
			String ordernum = null;
			try {
				JSONObject user = jsonObject.getJSONObject("data");
				ordernum = user.getString("order_number");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return ordernum;
		}

		@Override
		public void onSuccess(String result) {
			// A null result, from a parse failure, stops the flow here, so no payment screen
			// opens.
			if(result != null){
				orderNum = result;
				goToPayment();
			}
		}

		@Override
		public void onFailed(VolleyError error) {
			showToast(error.getMessage(), activity);
		}
	}
    
    /**
     * Asks for the checkout summary for the same goods ids and counts that submitOrder will later
     * send.
     */
    private void requestCheckout(){
    	Map<String,String> params = new HashMap<String, String>();
    	params.put("user_id", loadUserEntity(hostActivity).getUserId());
    	params.put("good_ids", goodIds);
    	params.put("good_num", goodNum);
    	new CheckInfoRequest(getActivity(), getString(R.string.please_wait_a_latter), true, true).getJsonObjectRequest("https://shop.example/app/index.php?s=/Jmobile/PropertyGoodCart/showCheckout", params);
    }
    
    private class CheckInfoRequest extends ApiRequest<CheckInfo>{

		public CheckInfoRequest(Activity activity, String message,
				boolean isSupportCache, boolean toastNetworkInvalid) {
			super(activity, message, isSupportCache, toastNetworkInvalid);
		}

		/**
		 * Every key read here without an isNull guard is required; if any is missing, the catch
		 * records lastError and returns null, which onSuccess ignores.
		 */
		@Override
		public CheckInfo parJson(JSONObject jsonObject) {
			CheckInfo checkInfo = new CheckInfo();
			try {
				JSONObject data = jsonObject.getJSONObject("data");
				checkInfo.setRoomInfo(data.getString("position_info"));
				// The room entity can be null here when the room picker returned no room extra.
				if(roomNumberEntity == null){
					roomNumberEntity = new RoomNumberEntity();
				}
				// This writes the server's room id into shared state during parsing, before
				// onSuccess runs. A later parse failure leaves the new id in place.
				roomNumberEntity.setRoomId(data.getString("room_id"));
				checkInfo.setMaxUseFee(data.getString("max_use_fee"));
				checkInfo.setUserFeeCount(data.getString("user_fee_count"));
				checkInfo.setUserTel(data.getString("user_tel"));
				checkInfo.setBuyNum(data.getString("total_num"));
                checkInfo.setTotalFee(data.getString("total_fee"));
				JSONArray goodLists = data.getJSONArray("good_lists");
				List<ShoppingCarEntity> shoppingCarList = new ArrayList<ShoppingCarEntity>();
				for (int i = 0; i < goodLists.length(); i++) {
					ShoppingCarEntity shoppingCarEntity = new ShoppingCarEntity();
					JSONObject item = goodLists.getJSONObject(i);
					shoppingCarEntity.setId(item.getString("id"));
					shoppingCarEntity.setName(item.getString("name"));
					shoppingCarEntity.setBuyNum(item.getString("buy_num"));
					shoppingCarEntity.setImage(item.getString("image"));
					// final_price becomes the row's shown price in addGoodsItems.
					shoppingCarEntity.setDicountPrice(item.getString("final_price"));
					shoppingCarList.add(shoppingCarEntity);
				}
				checkInfo.setShoppingCarList(shoppingCarList);
				List<ShippingTimeEntity> shippingTimeLists = new ArrayList<ShippingTimeEntity>();
				// Delivery days are optional; when the key is null or empty, setShippingTimeLists
				// is not called and buildShippingList gets whatever CheckInfo holds by default.
				if(!data.isNull("shipping_time_lists") && !StringUtils.isEmpty(data.getString("shipping_time_lists"))){
					JSONArray shippingTimes = data.getJSONArray("shipping_time_lists");
					for (int i = 0; i < shippingTimes.length(); i++) {
						JSONObject item = shippingTimes.getJSONObject(i);
						ShippingTimeEntity shippingTimeFeeEntity = new ShippingTimeEntity();
						shippingTimeFeeEntity.setTitle(item.getString("title"));
						shippingTimeFeeEntity.setDate(item.getString("date"));
						List<TimeEntity> timeLists = new ArrayList<TimeEntity>();
						// Each day's slot list is optional; a day without one keeps no time list
						// and contributes no entries in buildShippingList.
						if(!item.isNull("time_lists") && !StringUtils.isEmpty(item.getString("time_lists"))){
							JSONArray items = item.getJSONArray("time_lists");
							for (int j = 0; j < items.length(); j++) {
								JSONObject timeitem = items.getJSONObject(j);
								TimeEntity timeEntity = new TimeEntity();
								timeEntity.setStartTime(timeitem.getString("start_time"));
								timeEntity.setEndTime(timeitem.getString("end_time"));
								timeLists.add(timeEntity);
							}
							shippingTimeFeeEntity.setTimeLists(timeLists);
						}
						shippingTimeLists.add(shippingTimeFeeEntity);
					}
					checkInfo.setShippingTimeLists(shippingTimeLists);
				}
				// The discount block is optional; without it, the sale fields, including
				// sale_final_fee, are never set by this parse.
				if(!data.isNull("pay_sale_activity") && !StringUtils.isEmpty(data.getString("pay_sale_activity"))){
					JSONObject payInfo = data.getJSONObject("pay_sale_activity");
					checkInfo.setCityOrderSale(payInfo.getString("city_order_sale"));
					checkInfo.setCityOrderSaleName(payInfo.getString("city_order_sale_name"));
					checkInfo.setCityOrderSaleFee(payInfo.getString("city_order_sale_fee"));
					checkInfo.setVillageOrderSale(payInfo.getString("village_order_sale"));
					checkInfo.setVillageOrderSaleName(payInfo.getString("village_order_sale_name"));
					checkInfo.setVillageOrderSaleFee(payInfo.getString("village_order_sale_fee"));
					checkInfo.setSaleFinalFee(payInfo.getString("sale_final_fee"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				lastError = new VolleyError(e);
				return null;
			}
			return checkInfo;
		}

		@Override
		public void onSuccess(CheckInfo result) {
			// The slot list is built before the screen is filled.
			if(result != null){
				checkInfo = result;
				buildShippingList();
				fillCheckInfo();
			}
		}

		/**
		 * A failed checkout is silent and leaves every amount field at its default value.
		 */
		@Override
		public void onFailed(VolleyError error) {
			
		}
    }
    
    /**
     * Copies the checkout summary onto the screen and sets the numeric limits and baseline the
     * watcher needs.
     */
    private void fillCheckInfo(){
    	if(checkInfo != null){
        	totalFeeText.setText("￥"+checkInfo.getTotalFee());
        	// A flag of "1" means the city discount is active, and its name is appended to the
        	// title.
        	if("1".equals(checkInfo.getCityOrderSale())){
        		citySaleTitleText.setText("城市活动("+checkInfo.getCityOrderSaleName()+")");
        	}else{
        		citySaleTitleText.setText("城市活动");
        	}
        	citySaleFeeText.setText(checkInfo.getCityOrderSaleFee());
        	
        	if("1".equals(checkInfo.getVillageOrderSale())){
        		villageSaleTitleText.setText("商户活动("+checkInfo.getVillageOrderSaleName()+")");
        	}else{
        		villageSaleTitleText.setText("商户活动");
        	}
    	
        	villageSaleFeeText.setText(checkInfo.getVillageOrderSaleFee());
        	// An empty final fee is treated as 0, while the labels below still show the raw
        	// string.
        	if(!StringUtils.isEmpty(checkInfo.getSaleFinalFee())){
        		saleFinalFee = Double.valueOf(checkInfo.getSaleFinalFee());
        		finalPayAmount = Double.valueOf(checkInfo.getSaleFinalFee());
        	}else{
        		saleFinalFee = 0;
        		finalPayAmount = 0;
        	}
        	proExpensesNeedPayText.setText("￥"+checkInfo.getSaleFinalFee());
        	needPayText.setText("￥"+checkInfo.getSaleFinalFee());
        	// The deduction label starts at zero because no balance has been applied yet.
        	usePropNumText.setText("-0.00");
        	roomNumText.setText(checkInfo.getRoomInfo());
        	phoneNumEdit.setText(checkInfo.getUserTel());
        	// Puts the cursor after the prefilled phone number.
        	phoneNumEdit.setSelection(checkInfo.getUserTel().length());
        	phoneNumTxt.setText(checkInfo.getUserTel());
        	goodCountText.setText("共"+checkInfo.getBuyNum()+"件商品");
        	if(StringUtils.isEmpty(checkInfo.getUserFeeCount())){
        		userFeeCount = 0;
        		wuyebNumText.setText("0.00");
        	}else{
        		userFeeCount = Double.valueOf(checkInfo.getUserFeeCount());
        		wuyebNumText.setText(checkInfo.getUserFeeCount());
        	}
        	
        	if(!StringUtils.isEmpty(checkInfo.getMaxUseFee())){
        		maxUseFee = Double.valueOf(checkInfo.getMaxUseFee());
        	}else{
        		maxUseFee = 0;
        	}
        	
        	// The hint shows the smaller of balance and cap: with balance 15 and cap 20 it offers
        	// 15, and with balance 30 and cap 20 it offers 20.
        	if(userFeeCount < maxUseFee){
        		wuyebEdit.setHint("可用物业币抵扣"+userFeeCount);
        	}else{
        		wuyebEdit.setHint("可用物业币抵扣"+maxUseFee);
        	}
        	
        	totalText.setText("合计：￥"+checkInfo.getTotalFee());
        	// parJson sets neither a send message nor a send time on the CheckInfo it returns, so
        	// these two labels show that object's own values or the fallback text.
        	distributionMessageTxt.setText(StringUtils.isEmpty(checkInfo.getSendMessage())?"未填写":checkInfo.getSendMessage());
        	distributionTimeText.setText(StringUtils.isEmpty(checkInfo.getSendtime())?"未选择":checkInfo.getSendtime());
        	// Each call appends rows; rows already in goodsListLayout are not removed.
        	addGoodsItems(checkInfo.getShoppingCarList());
    	}

    }
    
    /**
     * For each good, adds an inflated row with image, name, price and count, followed by a
     * divider.
     */
    private void addGoodsItems(List<ShoppingCarEntity> shoppingCarList){
		for (int i = 0; i < shoppingCarList.size(); i++) {
			ShoppingCarEntity item = shoppingCarList.get(i);
			View contentView = LayoutInflater.from(hostActivity).inflate(R.layout.good_item_layout, null);
			ImageView goodImageView = (ImageView) contentView.findViewById(R.id.good_image);
			TextView  goodNameView = (TextView) contentView.findViewById(R.id.good_name);
			TextView  priceView = (TextView) contentView.findViewById(R.id.price);
			TextView  buyNumView = (TextView) contentView.findViewById(R.id.buy_num);
			displayUserImageView(hostActivity, item.getImage(), goodImageView);
			goodNameView.setText(item.getName());
			priceView.setText("￥"+item.getDicountPrice());
			buyNumView.setText("x"+item.getBuyNum());
			goodsListLayout.addView(contentView);
			//横线
			View lineView = new View(getActivity());
			LinearLayout.LayoutParams lineViewLp  = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// The 40-unit side margins are raw pixel values passed to LayoutParams, not
			// density-scaled.
			lineViewLp.setMargins(40, 0, 40, 0);
			lineView.setLayoutParams(lineViewLp);
			lineView.setBackgroundResource(R.drawable.horizontal_line_ico);
			goodsListLayout.addView(lineView);
		}
    }
    
	 /**
	  * After the base handling, refreshes the cart and opens the detail screen for the order just
	  * created, using orderNum as its id.
	  */
	 @Override 
	 protected void onPayResult(String status) { 
		 super.onPayResult(status);
		 refreshShoppingCar();
		 Intent intent = new Intent(hostActivity,PropertySupermarketOrdersDetailActivity.class);
		 intent.putExtra("id", orderNum);
		 startActivity(intent);
	 }
	
	  /**
	   * Shows the installed payment SDK's version string in a toast.
	   */
	  public void getSDKVersion() {
	        PayTask payTask = new PayTask(hostActivity);
	        String version = payTask.getVersion();
	        Toast.makeText(hostActivity, version, Toast.LENGTH_SHORT).show();
	    }

	 @Override
	    public void onResume() {
	        super.onResume();
	    }

	 /**
	  * Closes the host activity instead of only this fragment.
	  */
	 @Override
	    protected void activityFinish() {
		 hostActivity.finish();
	    }
	 
	 /**
	  * Shows the slots from shippingList in a list dialog; a tap stores the chosen slot and closes
	  * the dialog.
	  */
	 private void showDeliveryTimePicker(){
		 LayoutInflater layoutInflater = (LayoutInflater)hostActivity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			final View contentView = layoutInflater.inflate(R.layout.type_picker, null);
			typeListView = (ListView) contentView.findViewById(R.id.type_list);
			ShippingAdapter adapter = new ShippingAdapter(hostActivity);
			typeListView.setAdapter(adapter);
			adapter.setList(shippingList);
			final AlertDialog.Builder builder = new AlertDialog.Builder(hostActivity);
			builder.setView(contentView);
			builder.setTitle("配送时间");
			final AlertDialog dialog = builder.show();
			typeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					ShippingEntity shippingEntity = shippingList.get(position);
					String time = "";
					// The label keeps only the first two characters of a longer title: a title
					// "ABCD" with 09:00 and 10:00 gives "AB  09:00~10:00". Shorter titles are used
					// whole.
					if(shippingEntity.getTitle().length()>=2){
						time = shippingEntity.getTitle().substring(0,2)+"  "+shippingEntity.getSetSendStarttime()+"~"+shippingEntity.getSetSendEndtime();
					}else{
						time = shippingEntity.getTitle()+"  "+shippingEntity.getSetSendStarttime()+"~"+shippingEntity.getSetSendEndtime();
					}
					distributionTimeText.setText(time);
					selectedShipping = shippingEntity;
					dialog.dismiss();
				}

			});
	 }
	 
	 /**
	  * Flattens days into one slot list and rebuilds it from scratch on each successful checkout.
	  */
	 private void buildShippingList(){
		 shippingList = new ArrayList<ShippingEntity>();
		 List<ShippingTimeEntity> shippingTimeLists = checkInfo.getShippingTimeLists();
		 if(shippingTimeLists != null && shippingTimeLists.size() >0){
			 for (int i = 0; i < shippingTimeLists.size(); i++) {
				 List<TimeEntity> list = shippingTimeLists.get(i).getTimeLists();
				 if(list != null && list.size()> 0){
					 for (int j = 0; j < list.size(); j++) {
						 ShippingEntity shippingEntity = new ShippingEntity();
						 // Only the first slot of each day is flagged to show the title. With two
						 // days holding 3 and 2 slots, the list has 5 entries flagged at positions
						 // 0 and 3.
						 if(j == 0){
							 shippingEntity.setTitleShow(true);
						 }else{
							 shippingEntity.setTitleShow(false);
						 }
						 // Every slot carries its day's title and date, so a picked slot alone is
						 // enough for submitOrder and the picker label.
						 shippingEntity.setTitle(shippingTimeLists.get(i).getTitle());
						 shippingEntity.setSetSendDate(shippingTimeLists.get(i).getDate());
						 shippingEntity.setSetSendStarttime(list.get(j).getStartTime());
						 shippingEntity.setSetSendEndtime(list.get(j).getEndTime());
						 shippingList.add(shippingEntity);
					 }
				 }
			 }
		 }
	 }
}
