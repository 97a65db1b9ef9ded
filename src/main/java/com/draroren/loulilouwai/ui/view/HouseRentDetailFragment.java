/*
 * Shows one rental listing. The id from the host activity's intent is posted to the rent detail
 * endpoint, RentDetailTask parses the reply into a HouseRentEntity, and on success the entity is
 * stored in rentEntity and bindData fills the views. bindData turns numeric codes for payment,
 * rental type, decoration and furnishings into Chinese labels. It then passes the image URLs to
 * setupImages, which shows either the carousel or an empty-image text. rentEntity stays null until
 * that success, which is why the phone tap checks it.
 */
package com.draroren.loulilouwai.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.entity.CarpoolingEntity;
import com.draroren.loulilouwai.core.entity.HouseRentEntity;
import com.draroren.loulilouwai.core.entity.ViewFlowEntity;
import com.draroren.loulilouwai.core.request.NetworkTask;
import com.draroren.loulilouwai.ui.widget.CircleFlowIndicator;
import com.draroren.loulilouwai.ui.widget.ViewFlow;
import com.draroren.loulilouwai.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class HouseRentDetailFragment extends BaseFragment{
	private RelativeLayout imageLayout;
	private TextView emptyImageView;
	private ViewFlow viewFlow;
	private CircleFlowIndicator indicator;
	private TextView titleView;
	private TextView addressView  ;
	private TextView moneyView ;
	private TextView rentalTypeView;
	private TextView areaView  ;
	private TextView payTypeView;
	private TextView decorationView ;
	private TextView checkTimeView ;
	private TextView houseDetailsView ;
	private TextView phoneView ;
	private RelativeLayout phoneLayout;
	private TextView nameView ;
	private TextView createTimeView ;
	private TextView configView ;
	/**
	 * Read from the intent extra "id" and sent as the request's id parameter.
	 */
	private String houseId;
	public HouseRentDetailFragment() {
		super();
	}
	public HouseRentDetailFragment(Activity activity) {
		// Stores the host activity, whose intent supplies the listing id and which serves as the
		// context for the request, calls and toasts.
		super();
		this.activity = activity;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.house_rent_detail_layout, null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setTitle("房屋租赁详情");
		// Read before the params are built, because it is sent as id; the views are looked up
		// before the request starts, because the reply's callback writes into them.
		houseId = activity.getIntent().getStringExtra("id");
		initTitleBar(); 
		
		initViews();
		bindClick();
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", houseId);
		params.put("user_id", loadUserEntity(activity).getUserId());
		// The request runs asynchronously: a successful parse reaches bindData through
		// RentDetailTask, and any other outcome leaves the views unfilled.
		new RentDetailTask(activity, getString(R.string.please_wait_a_latter), true, true)
		.request("https://api.example/app/index.php?s=/Jmobile/RentHouse/detail", params);
		LogUtils.log("https://api.example/app/index.php?s=/Jmobile/RentHouse/detail"+"/json/"+params.toString());
		
	}
	
	private void initViews() {
		View view = getView();
		imageLayout = (RelativeLayout) view.findViewById(R.id.house_rent_detail_my_vf);
		emptyImageView = (TextView) view.findViewById(R.id.house_rent_detail_my_tv);
		viewFlow = (ViewFlow) view.findViewById(R.id.viewflow);
		indicator = (CircleFlowIndicator) view.findViewById(R.id.viewflowindic);
		titleView = (TextView) view.findViewById(R.id.house_rent_detail_title);
		addressView = (TextView) view.findViewById(R.id.house_rent_detail_address);
		moneyView = (TextView) view.findViewById(R.id.house_rent_detail_money);
		rentalTypeView = (TextView) view.findViewById(R.id.house_rent_detail_rental_type);
		areaView = (TextView) view.findViewById(R.id.house_rent_detail_area);
		payTypeView = (TextView) view.findViewById(R.id.house_rent_detail_pay_type);
		decorationView = (TextView) view.findViewById(R.id.house_rent_detail_decoration);
		checkTimeView = (TextView) view.findViewById(R.id.house_rent_detail_check_time);
		houseDetailsView = (TextView) view.findViewById(R.id.house_rent_detail_house_details);
		phoneView = (TextView) view.findViewById(R.id.house_rent_detail_phone);
		phoneLayout = (RelativeLayout) view.findViewById(R.id.house_rent_detail_phone_layout);
		nameView = (TextView) view.findViewById(R.id.house_rent_detail_name);
		createTimeView = (TextView) view.findViewById(R.id.house_rent_detail_create_time);
		configView = (TextView) view.findViewById(R.id.house_rent_detail_config);
	}
	
	private void bindClick() {
		// Only the phone row is wired, and onClick acts on that id alone.
		phoneLayout.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId()==R.id.house_rent_detail_phone_layout && rentEntity != null) {
			// rentEntity is null until the detail request succeeds, so a tap before then is ignored.
			callPhone(rentEntity.getContactTel(), activity);
		}
	}
	
	@SuppressWarnings("deprecation")
	private void bindData() {
		titleView.setText(rentEntity.getTitle());
		nameView.setText(rentEntity.getUserRealName());
		// The number is wrapped in <u> tags, so it shows underlined on the row that starts a call
		// when tapped.
		phoneView.setText(Html.fromHtml("<u>"+rentEntity.getContactTel()+"</u>"));
		// For example, building "3", unit "2" and room "501" show as "3-2-501".
		addressView.setText(rentEntity.getBuildingName()+"-"+rentEntity.getUnitName()+"-"+rentEntity.getRoomName());
		// For example, rent_price "1500" shows as "1500元", and area_info "80" below shows as
		// "80平".
		moneyView.setText(rentEntity.getRentPrice()+"元");
		houseDetailsView.setText(rentEntity.getDescription());
		createTimeView.setText(rentEntity.getCreateTime());
		areaView.setText(rentEntity.getAreaInfo()+"平");
		// A check-in time of "0" means immediate move-in; any other value is shown as sent.
		if ("0".equals(rentEntity.getCheckInTime())) {
			checkTimeView.setText("随时入住");
		} else {
			checkTimeView.setText(rentEntity.getCheckInTime());
		}
		
		// Pay type codes 0 to 4 map to labels, so "1" shows "押一付三" and an unknown code such as "5"
		// shows nothing.
		String payType = ""; 
		String payTypeStr = rentEntity.getPayType();
		if ("0".equals(payTypeStr)) {
			payType = "面议";
		} else if ("1".equals(payTypeStr)) {
			payType  = "押一付三";
		} else if ("2".equals(payTypeStr)) {
			payType  = "押一付半年";
		} else if ("3".equals(payTypeStr)) {
			payType  = "半年付";
		} else if ("4".equals(payTypeStr)) {
			payType  = "年付";
		}
		payTypeView.setText(payType);
		
		// Rent type codes 1 to 3 map to labels; any other code leaves the text empty.
		String rentalType = "";
		String rentalTypeStr = rentEntity.getRentType();
		if ("1".equals(rentalTypeStr)) {
			rentalType = "整租";
		} else if("2".equals(rentalTypeStr)) {
			rentalType = "单间出租";
		} else if ("3".equals(rentalTypeStr)) {
			rentalType = "床位出租";
		}
		rentalTypeView.setText(rentalType);
		
		// Decoration codes 1 to 4 map to labels; any other code leaves the text empty.
		String decoration = "";  
		String decorationStr = rentEntity.getDecorate();
		if ("1".equals(decorationStr)) {
			decoration = "毛坯";
		} else if("2".equals(decorationStr)) {
			decoration = "简单装修";
		} else if ("3".equals(decorationStr)) {
			decoration = "中等装修";
		} else if ("4".equals(decorationStr)) {
			decoration = "精装修";
		}
		decorationView.setText(decoration);
		
		// Each known code from 1 to 10 appends its label and three spaces, so ["1","5"] gives "床
		// 冰箱   ". Unknown codes add nothing, and a repeated code appears twice.
		String configStr = "";
		LogUtils.log("就是任性"+rentEntity.getConfigList());
		// A null config list leaves the config text empty.
		if (rentEntity.getConfigList() != null) for (String item : rentEntity.getConfigList()) {
			if ("1".equals(item)) { 
				configStr += "床   ";
			}  
			if ("2".equals(item)) {
				configStr += "衣柜   ";
			} 
			if ("3".equals(item)) {
				configStr += "沙发   ";
			} 
			if ("4".equals(item)) {
				configStr += "电视   ";
			} 
			if ("5".equals(item)) {
				configStr += "冰箱   "; 
			} 
			if ("6".equals(item)) {
				configStr += "洗衣机   ";
			}  
			if ("7".equals(item)) {
				configStr += "空调   ";
			}  
			if ("8".equals(item)) {
				configStr += "热水器   ";
			}  
			if ("9".equals(item)) {
				configStr += "宽带   ";
			}  
			if ("10".equals(item)) {
				configStr += "暖气   ";
			} 
		}
		configView.setText(configStr);
		
		setupImages();
	}

	private void setupImages() {
		// One ViewFlowEntity is built per image URL, in list order, for showViewFlow.
		List<ViewFlowEntity> viewFlowEntities = new ArrayList<ViewFlowEntity>();
		// A null image list is skipped here and handled by the check below.
		for(int i=0;rentEntity.getImageList()!=null && i<rentEntity.getImageList().size();i++){
			ViewFlowEntity viewFlowEntity=new ViewFlowEntity();
			viewFlowEntity.setImageUrl(rentEntity.getImageList().get(i));
			viewFlowEntities.add(viewFlowEntity);
		}
		// A null or empty list hides the carousel container and shows the empty-image text in its
		// place.
		if (rentEntity.getImageList() == null || rentEntity.getImageList().size() <= 0) {
			imageLayout.setVisibility(View.GONE);
			emptyImageView.setVisibility(View.VISIBLE);
		}			
		else showViewFlow(viewFlowEntities, activity);
		
		
	}
	
	@Override
	public void onImageClick(int position) {
		// The image list is sent inside a CarpoolingEntity under the extra key "entity"; with no
		// images, only a toast is shown.
		if (rentEntity.getImageList() != null && rentEntity.getImageList().size() > 0) {
			Intent intent = new Intent(getActivity(), ImageDetailActivity.class);
			CarpoolingEntity objectExtra = new CarpoolingEntity();
			objectExtra.setImageList(rentEntity.getImageList());
			Bundle bundle = new Bundle();
			bundle.putSerializable("entity", objectExtra);
			intent.putExtras(bundle);
			startActivity(intent);
		} else {
			showToast("暂无图片", activity);
		}
		
	}
	
	
	/**
	 * Null until RentDetailTask succeeds; bindData, setupImages and onImageClick all read it.
	 */
	private HouseRentEntity rentEntity;
	
	/**
	 * Fetches one listing and, on a successful parse, stores it and binds the views.
	 */
	private class RentDetailTask extends NetworkTask<HouseRentEntity> {

		public RentDetailTask(Activity context, String message,
				boolean isCancel, boolean issdismiss) {
			super(context, message, isCancel, issdismiss);
		}

		@Override
		public HouseRentEntity parse(JSONObject jsonObject) {
			// Returns null on a JSON error, so a partly parsed entity is never passed on.
			HouseRentEntity entity = new HouseRentEntity();
			try {
				JSONObject data = jsonObject.getJSONObject("data");
				entity.setId(data.getString("id"));
				entity.setTitle(data.getString("title"));
				entity.setBuildingName(data.getString("building_name"));
				entity.setUnitName(data.getString("unit_name"));
				entity.setRoomName(data.getString("room_name"));
				entity.setDecorate(data.getString("decorate"));
				entity.setRentPrice(data.getString("rent_price"));
				entity.setPayType(data.getString("pay_type"));
				entity.setUserRealName(data.getString("user_real_name"));
				entity.setContactTel(data.getString("contact_tel"));
				entity.setDescription(data.getString("description"));
				entity.setCheckInTime(data.getString("check_in_time"));
				entity.setCreateTime(data.getString("create_time"));
				entity.setAreaInfo(data.getString("area_info"));
				entity.setRentType(data.getString("rent_type"));
				
				ArrayList<String> imageList = new ArrayList<String>();
				JSONArray jsonArray = data.getJSONArray("image_list");
				for (int i = 0; i < jsonArray.length(); i++) {
					imageList.add(jsonArray.getString(i));
				};
				entity.setImageList(imageList);
				
				ArrayList<String> configList = new ArrayList<String>();
				JSONArray jsonArray2 = data.getJSONArray("config_list");
				// Each element is read as a string, so a numeric 3 becomes "3", which matches the
				// string codes that bindData compares.
				for (int i = 0; i < jsonArray2.length(); i++) {
					configList.add(jsonArray2.getString(i));
				};
				entity.setConfigList(configList);
			} catch (JSONException e) {
				e.printStackTrace();
				return null;
			}
			return entity;
		}

		@Override
		public void onSuccess(HouseRentEntity object) {
			onRentDetailLoaded(object);
		}
		
		public void onRentDetailLoaded(HouseRentEntity entity) {
			// False when parsing failed, so only a fully parsed entity reaches bindData.
			if (entity != null) {
				rentEntity = entity;
				bindData();
			}
		}

		@Override
		public void onError(VolleyError volleyError) {
			// request errors are ignored on this screen
		}
	}
	
}
