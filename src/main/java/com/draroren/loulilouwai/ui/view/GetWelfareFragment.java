/*
 * Confirms a welfare claim: it shows the item name and price taken from the launching intent,
 * picks a shipping address and posts the claim. An address comes from getDefaultAddress when
 * addressId is "0" and from getAddressById otherwise. If that address lacks a name, phone, full
 * address or id, AddressDetailTask asks the server for it instead, and showAddress stores
 * whichever one arrives. addressId is shared state: onActivityResult changes it after the address
 * screens return, and onResume reloads with it. submit takes the shown address's id as shippingId,
 * and UpdateAwardTask's reply opens the claim's detail web page and closes this screen.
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

@SuppressLint("ValidFragment")
public class GetWelfareFragment extends BaseFragment {

	private TextView goodsNameView;
	private TextView priceView; 
	private TextView nameView; 
	private TextView phoneView; 
	private TextView addressView; 
	private TextView otherAddressView; 
	private View addressLayout;
	private Button submitButton; //领取按钮

	public GetWelfareFragment() {
		super();
	}
	/**
	 * Keeps the host activity, which supplies the intent extras, the user entity and the context
	 * for both network tasks.
	 */
	public GetWelfareFragment(Activity activity) {
		super();
		this.activity = activity;
	}
	
	/**
	 * Read from the intent extras goodsID, goodsName and goodsPrice; goodsId is sent as partake_id
	 * and also ends the detail page URL.
	 */
	private String goodsId, goodsName, goodsPrice;
	/**
	 * Id of the address the claim ships to, sent as shipping_id; showAddress sets it, and submit
	 * sets it again from address.
	 */
	private String shippingId;
	/**
	 * Last address loaded, either locally or from the server reply; submit reads its id.
	 */
	private MyAddressEntity address;
	/**
	 * "0" makes loadAddress use the default address; any other value is an address id, such as the
	 * result code returned by SelectAddressListActivity.
	 */
	private String addressId="0";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.get_welfare_layout, null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setTitle("确认领取");
		initTitleBar();
		// Runs before initViews, which writes goodsName and goodsPrice into the views; initViews
		// in turn must run before loadAddress, which changes the visibility of the address views.
		readIntentExtras();
		initViews();
		loadAddress(addressId);
		bindClickListeners();
	}
	/**
	 * 读取Intent
	 */
	public void readIntentExtras() {
		Intent intent = activity.getIntent();
		goodsId = intent.getStringExtra("goodsID");
		goodsName = intent.getStringExtra("goodsName");
		goodsPrice = intent.getStringExtra("goodsPrice");
	}
	
	/**
	 * 初始化控件
	 */
	private void initViews() {
		View rootView = getView();
		addressLayout = (LinearLayout) rootView.findViewById(R.id.get_wel_layout_add_address_layout);
		goodsNameView = (TextView) rootView.findViewById(R.id.goods_name_set);
		priceView = (TextView) rootView.findViewById(R.id.price);
		nameView = (TextView) rootView.findViewById(R.id.call_verification_phone_layout_name);  //名字
	    phoneView = (TextView) rootView.findViewById(R.id.call_verification_phone_layout_phone); //手机
	    addressView = (TextView) rootView.findViewById(R.id.call_verification_phone_layout_address);//地址
	    otherAddressView = (TextView) rootView.findViewById(R.id.call_verification_phone_layout_other_address);//其他地址
	    submitButton = (Button) rootView.findViewById(R.id.insure_submit);  //领取
	    
	    goodsNameView.setText(goodsName);
	    priceView.setText(goodsPrice);
	}
	
	@Override
	public void onClick(View v) {
	    super.onClick(v);
		int id=v.getId();
		//新增地址
		if(id==R.id.get_wel_layout_add_address_layout){
			Intent intent = new Intent(activity, AddShippingAddressActivity.class);
			// Request code 202 is matched in onActivityResult, which reloads the default address
			// on return whatever the result code.
			startActivityForResult(intent, 202);
		}
		//领取
		else if (id==R.id.insure_submit  ) {
			submit();
		}
		//取消
		else if(id==R.id.cancel){
			activity.finish();
		}
		//选择地址
		else if(id==R.id.call_verification_phone_layout_other_address ){
			Intent intent=new Intent(activity,SelectAddressListActivity.class);
			// Request code 1994 is matched in onActivityResult, where a positive result code is
			// taken as the chosen address id.
			startActivityForResult(intent, 1994);
		}

	}

	/**
	 * 加载地址
	 */
	private void loadAddress(String newId) {
		// A local address is kept only if name, phone and full address pass isValid and its id is
		// non-empty; it is then shown, and the select-address view replaces the add-address
		// layout. Otherwise the server is asked for the detail of the addressId field, and
		// AddressDetailTask either shows the reply or swaps the layouts on error.
		LogUtils.log("读取数据库，默认东西"+newId);
		if (newId.equals("0")) {
			address = getDefaultAddress();
		} else {
			address = getAddressById(newId);
			LogUtils.log(address.getId()+address.getRemark()+address.getShippingName());
		}
		if (address != null&&(isValid(address.getShippingName())&&(isValid(address.getShippingTel())
					&&(isValid(address.getFullAddress())&&!StringUtils.isEmpty(address.getId()))))) {
			LogUtils.log(address.getId());
			showAddress(address);
			otherAddressView.setVisibility(View.VISIBLE);
			addressLayout.setVisibility(View.GONE);
		} else {
			Map<String, String> params = new HashMap<String, String>();
			params.put("user_uid", loadUserEntity(activity).getUserId());
			params.put("user_id", loadUserEntity(activity).getUserId());
			params.put("id", addressId);
			new AddressDetailTask(activity,
					getResources().getString(R.string.please_wait_a_latter),true,false)
					.request("https://api.example/app/index.php?s=/Jmobile/ShippingAddress/detail", params);
		}
	}

	private boolean isValid(String string) {
		// The literal text "null" counts as missing, just like a null reference.
		return string != null && !"null".equals(string);
	}

	/**
	 * 显示地址
	 */
	private void showAddress(MyAddressEntity address) {
			// When the full address is empty, the province, city, area and street parts are joined
			// with no separator (P, C, A and S show as "地址：PCAS"). The id is copied into
			// shippingId and addressId so that later reloads and the claim use this address.
			this.address = address;
			nameView.setText("姓名："+address.getShippingName());
			phoneView.setText(address.getShippingTel());
			String dizhi=StringUtils.isEmpty(address.getFullAddress())?address.getProvinceName()+address.getCityName()
					+address.getAreaName()+address.getAddress():address.getFullAddress();
			addressView.setText("地址："+dizhi);
			this.shippingId=address.getId();
			addressId = address.getId();
		}

	private void onAddressLoadFailed() {
		// nothing is shown when no address came back
	}

	/**
	 * 获取地址成功。转场
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode==1994&&(resultCode>0)) {
			// For example, a result code of 37 becomes addressId "37", which loadAddress then
			// looks up by id.
			addressId=resultCode+"";
			otherAddressView.setVisibility(View.VISIBLE);
			addressLayout.setVisibility(View.GONE);
			loadAddress(addressId);
		}
		//显示地址界面退回
		else if(requestCode==1994&&(
				resultCode==1995)){
			addressId="0";
			loadAddress(addressId);
			otherAddressView.setVisibility(View.VISIBLE);
			addressLayout.setVisibility(View.GONE);
		}
		//添加界面退回
		else if(requestCode==202){
			// Coming back from the add screen resets to "0", so whatever getDefaultAddress now
			// returns is loaded.
			addressId="0";
			loadAddress(addressId);
			otherAddressView.setVisibility(View.VISIBLE);
			addressLayout.setVisibility(View.GONE);
		}
	}
	
	
	private void bindClickListeners() {
		// The fragment is the listener for all three views, and onClick routes each tap by view
		// id.
		otherAddressView.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		addressLayout.setOnClickListener(this);
		
	}
	
	/**
	 * 提交
	 */
	private void submitAward() {
		// partake_id is the goodsId from the intent and shipping_id is the id chosen in submit;
		// UpdateAwardTask handles the reply.
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", loadUserEntity(activity).getUserId());
		params.put("partake_id",goodsId );
		params.put("shipping_id",shippingId );
		new UpdateAwardTask(activity,
				getResources().getString(R.string.please_wait_a_latter),true,false)
				.request("https://api.example/app/index.php?s=/Jmobile/Activity/updateAwardInfo", params);
	}

	/**
	 * 提交首先得去提交地址
	 */
	public void submit() {	
		// Rebuilt from the current address, so a null address gives "" and the claim stops at the
		// toast asking for an address without sending a request.
		shippingId=address==null?"":address.getId();
		if(StringUtils.isEmpty(shippingId)){
			showToast("请填写地址", activity);
		}
		else{
			LogUtils.log(shippingId);
			if(StringUtils.isEmpty(shippingId)){
				return;
			}
			else{
				submitAward();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads with the current addressId each time the screen resumes, so it also runs right
		// after onActivityCreated and after each reload done in onActivityResult.
		loadAddress(addressId);
	}
	
	/**
	 * 加载地址详情
	 */
	private class AddressDetailTask extends
			NetworkTask<MyAddressEntity> {

		public AddressDetailTask(Activity context, String message,
				boolean isCancel, boolean issdismiss) {
			super(context, message, isCancel, issdismiss);
		}

		@Override
		public MyAddressEntity parse(JSONObject jsonObject) {
			MyAddressEntity address = null;
			try {
				JSONObject data = jsonObject.getJSONObject("data");
				address = new MyAddressEntity();
				address.setId(data.getString("id"));
				address.setShippingName(data.getString("shipping_name"));
				address.setShippingTel(data.getString("shipping_tel"));
				address.setZipCode(data.getString("youbian"));
				address.setAddress(data.getString("address"));
				address.setProvinceId(data.getString("province_id"));
				address.setProvinceName(data.getString("province_name"));
				address.setCityId(data.getString("city_id"));
				address.setCityName(data.getString("city_name"));
				address.setType(data.getString("type"));
				address.setAreaId(data.getString("area_id"));
				address.setAreaName(data.getString("area_name"));
			} catch (JSONException e) {
				e.printStackTrace();
				address = null;
			}
			return address;
		}

		@Override
		public void onSuccess(MyAddressEntity object) {
			onAddressLoaded(object);
		}

		/**
		 * 显示详细收件人信息
		 */
		public void onAddressLoaded(MyAddressEntity addressEntity) {
			if (addressEntity != null) {
				LogUtils.log(addressEntity.getId());
				showAddress(addressEntity);
			} else {
				onAddressLoadFailed();
			}
		}

		@Override
		public void onError(VolleyError volleyError) {
			// On a request error the add-address layout replaces the select-address view, so the
			// user can create an address instead.
			otherAddressView.setVisibility(View.GONE);
			addressLayout.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * 提交更新信息。看着领取
	 */
	private class UpdateAwardTask extends
			NetworkTask<String> {

		public UpdateAwardTask(Activity context, String message,
				boolean isCancel, boolean issdismiss) {
			super(context, message, isCancel, issdismiss);
		}

		@Override
		public String parse(JSONObject jsonObject) {
			String info = null;
			try {
				info = jsonObject.getString("info");
			} catch (JSONException e) {
				e.printStackTrace();
			    error = new VolleyError("JSON解析错误"); 
			}
			return info;
		}

		@Override
		public void onSuccess(String object) {
			openDetail(object);
		}

		/**
		 * 转场
		 */
		public void openDetail(String info) {
			// When error is set, its message is shown and the screen closes; when info is null and
			// no error is set, nothing happens.
			if (error != null) {
				showToast(error.getMessage(), hostActivity);
				hostActivity.finish();
			} else if (info != null) {
				Intent intent = new Intent(hostActivity, WebViewActivity.class);
				// With token T, user 12 and goodsId 7 this becomes
				// ".../MyActivityDetail/index/token/T/user_id/12/partake_id/7".
				String url="https://api.example/app/index.php?s=/Jmobile/MyActivityDetail/index" 
						+"/token/"+GlobalConstants.token+"/user_id/"+loadUserEntity(hostActivity).getUserId()
						+"/partake_id/"+goodsId;
				intent.putExtra("title","福利详情");
				intent.putExtra("url", url);
				startActivity(intent);
				// Finishing after startActivity closes this confirmation screen, so going back
				// from the web page skips it.
				hostActivity.finish();
			}
		}

		@Override
		public void onError(VolleyError volleyError) {
			// Only a toast is shown and the screen stays open, so the claim can be sent again.
			showToast(volleyError.getMessage(), hostActivity);
		}

	}

}
