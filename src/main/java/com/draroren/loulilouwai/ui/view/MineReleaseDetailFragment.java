/*
 * Shows one of the user's published exchange items and lets the user move it to a new status.
 * onActivityCreated reads the item id from the intent, sets up views and click handlers, and
 * requests the item detail with that id and the user id. The parsed CommodityEntity is stored in
 * commodity and drawn by bindData. bindData makes the replace button visible only for status 1 and
 * the delete button only for status 2. Each button sets status and calls submitStatus, and a reply
 * carrying info makes the host activity return result code 4 and finish.
 */
package com.draroren.loulilouwai.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.entity.CarpoolingEntity;
import com.draroren.loulilouwai.core.entity.CommodityEntity;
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
public class MineReleaseDetailFragment extends BaseFragment {
	private ViewFlow viewFlow;
	private CircleFlowIndicator flowIndicator;
	private TextView originalPriceView,priceView,someNewView,statusView,goodsView,replacementButton,deleteButton,
	noImageView;
	
	private TextView publisherView,phoneView,publishTimeView,addressView,descriptionView;
	private RelativeLayout viewFlowContainer;
	/**
	 * exchangeId comes from the intent extra id; status holds the value about to be submitted, and
	 * onClick sets it just before submitStatus.
	 */
	private String exchangeId,status;
	/**
	 * Null until the detail reply arrives; image clicks and bindData both read it.
	 */
	private CommodityEntity commodity;

	public MineReleaseDetailFragment() {

	}

	public MineReleaseDetailFragment(Activity activity) {
		this.activity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(R.layout.mine_release_detail_layout, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setTitle(R.string.replacement_detail);
		exchangeId = activity.getIntent().getStringExtra("id");
		initTitleBar();
		initViews();
		bindClicks();
		
		Map<String,String> params=new HashMap<String, String>();
		params.put("commodities_exchange_id", exchangeId);
		params.put("user_id", loadUserEntity(activity).getUserId());
		MineReleaseDetailRequest request=new MineReleaseDetailRequest
				(activity, getString(R.string.please_wait_a_latter), false, true);
		request.request("https://community.example/app/index.php?s=/Jmobile/Shpzh/show", params);
		// Logs the endpoint with the parameter map appended, as a debug trace of the request.
		LogUtils.debug("https://community.example/app/index.php?s=/Jmobile/Shpzh/show/json/"+params.toString());
	}

	private void initViews() {
		View v = getView();
		viewFlowContainer=(RelativeLayout)v.findViewById(R.id.my_vf);
		noImageView=(TextView) v.findViewById(R.id.my_tv);
		publisherView=(TextView)v.findViewById(R.id.mine_release_detail_publisher);
		phoneView=(TextView)v.findViewById(R.id.mine_release_detail_phone);
		publishTimeView=(TextView)v.findViewById(R.id.mine_release_detail_publisher_time);
		addressView=(TextView) v.findViewById(R.id.mine_release_detail_address_txt);
		descriptionView=(TextView)v.findViewById(R.id.mine_release_detail_item_description);
		viewFlow = (ViewFlow) v.findViewById(R.id.viewflow);
		flowIndicator = (CircleFlowIndicator) v.findViewById(R.id.viewflowindic);
		originalPriceView=(TextView)v.findViewById(R.id.mine_release_detail_original_price);
		priceView=(TextView)v.findViewById(R.id.mine_release_detail_price);
		someNewView=(TextView) v.findViewById(R.id.mine_release_detail_some_new);
		statusView=(TextView) v.findViewById(R.id.mine_release_detail_status);
		goodsView=(TextView) v.findViewById(R.id.mine_release_detail_goods);
		replacementButton=(TextView) v.findViewById(R.id.mine_release_detail_replacement);
		deleteButton=(TextView) v.findViewById(R.id.mine_release_detail_delete);
	}

	private void bindClicks() {
		replacementButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		
		// Replace moves an unexchanged item (1) to exchanged (2), and delete moves an exchanged
		// item (2) to deleted (-1), matching the buttons bindData makes visible.
		if(id==R.id.mine_release_detail_replacement){
			status="2";
			submitStatus();
		}else if(id==R.id.mine_release_detail_delete){
			status="-1";
			submitStatus();
		}
	}
	
	@Override
	public void onViewFlowItemClick(int position) {
		// The images go to the image screen inside a CarpoolingEntity under the entity extra; with
		// no images, a no-images toast is shown instead.
		if (this.commodity.getImageList() != null&&this.commodity.getImageList().size()>0) {
			Intent intent = new Intent(getActivity(),
					ImageDetailActivity.class);
			CarpoolingEntity entity = new CarpoolingEntity();
			entity.setImageList(this.commodity.getImageList());
			Bundle bundle = new Bundle();
			bundle.putSerializable("entity", entity);
			intent.putExtras(bundle);
			startActivity(intent);
		} else {
			showToast("暂无图片", activity);
		}
	}
	
	private class MineReleaseDetailRequest extends NetworkTask{

		public MineReleaseDetailRequest(Activity activity, String msg,
				boolean isShowProgress, boolean isFinish) {
			super(activity, msg, isShowProgress, isFinish);
		}
		
		@Override
		public Object parseResponse(JSONObject json) {
			return parseDetail(json);
		}

		@Override
		public void onResponse(Object o) {
			onLoaded((CommodityEntity)o);
		}

		@Override
		public void onError(VolleyError error) {
			
		}

		@SuppressWarnings("unchecked")
		public CommodityEntity parseDetail(JSONObject json){
			// Created before parsing, so a JSONException keeps the fields set so far and returns a
			// partly filled entity rather than null. If parsing fails before image_list,
			// setImageList is never called.
			CommodityEntity entity=new CommodityEntity();
			
			try {
				JSONObject obj = json.getJSONObject("data");
				entity.setSummary(obj.getString("commodities_exchange_summary"));
				entity.setTitle(obj.getString("commodities_exchange_title"));
				entity.setExchangePrice(obj.getString("commodities_extchange_price"));
				entity.setCommodityName(obj.getString("commodities_name"));
				entity.setStatus(obj.getString("commodities_exchange_status"));
				entity.setSomeNew(obj.getString("some_new"));
				entity.setCreateTime(obj.getString("commodities_exchange_create_time"));
				entity.setBuildingName(obj.getString("building_name"));
				entity.setUnitName(obj.getString("unit_name"));
				entity.setRoomName(obj.getString("room_name"));
				entity.setPublishName(obj.getString("publish_name"));
				entity.setPublishTel(obj.getString("publish_tel"));
				entity.setNormalPrice(obj.getString("normal_price"));
				
				List imgList=new ArrayList();
				JSONArray array = obj.getJSONArray("image_list");
				// Each entry of image_list is taken as a plain URL string.
				for(int i=0;i<array.length();i++){
					String img = array.getString(i);
					imgList.add(img);
				}
				entity.setImageList(imgList);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			return entity;
		}
		
		public void onLoaded(CommodityEntity entity){
			if(entity==null) return;
			
			commodity=entity;
			bindData();
		}
		
	}
	
	private void bindData(){
		publisherView.setText(commodity.getPublishName());
		phoneView.setText(commodity.getPublishTel());
		publishTimeView.setText(commodity.getCreateTime());
		// Joins building, unit and room with hyphens, for example A-2-301.
		addressView.setText(commodity.getBuildingName()+"-"+commodity.getUnitName()+"-"+commodity.getRoomName());
		descriptionView.setText(commodity.getSummary());
		originalPriceView.setText("原价："+commodity.getNormalPrice());
		priceView.setText("置换价格："+commodity.getExchangePrice());
		someNewView.setText(commodity.getSomeNew());
		String status="";
		String sta=commodity.getStatus();
		// Status 0 is closed, 1 not yet exchanged, 2 exchanged and -1 deleted; any other value
		// leaves the label empty and both buttons untouched.
		if("0".equals(sta)){
			status="关闭";
		}else if("1".equals(sta)){
			status="未置换";
			replacementButton.setVisibility(View.VISIBLE);
		}else if("2".equals(sta)){
			status="已置换";
			deleteButton.setVisibility(View.VISIBLE);
		}else if("-1".equals(sta)){
			status="删除";
		}
		statusView.setText(status);
		goodsView.setText(commodity.getCommodityName());
		
		// With no images the carousel container is hidden and the text placeholder shown in its
		// place.
		if(commodity.getImageList()!=null&&commodity.getImageList().size()>0){			
			loadImages();
		}else{
			viewFlowContainer.setVisibility(View.GONE);
			noImageView.setVisibility(View.VISIBLE);
		}
	}
	
	private void loadImages(){
		// Each URL is wrapped in a ViewFlowEntity, the element type of the list passed to
		// showViewFlow.
		List urlList = new ArrayList();
		for (int i = 0; i < commodity.getImageList().size(); i++) {
			ViewFlowEntity entity = new ViewFlowEntity();
			entity.setImageUrl(this.commodity.getImageList().get(i));
			urlList.add(entity);
		}
		showViewFlow(urlList, activity);
	}
	
	private void submitStatus(){
		Map<String,String> params=new HashMap<String,String>();
		params.put("user_id", loadUserEntity(activity).getUserId());
		params.put("commodities_exchange_id", exchangeId);
		// Sends the status chosen by the last button press together with the item and user ids.
		params.put("commodities_exchange_status", status);
		StatusUpdateRequest request=new StatusUpdateRequest(activity, getResources().getString(R.string.please_wait_a_latter), true, false);
		request.request("https://community.example/app/index.php?s=/Jmobile/Commodities/updateMyPublishStatus", params);
	}
	
	private class StatusUpdateRequest extends NetworkTask{

		public StatusUpdateRequest(Activity activity, String msg,
				boolean isShowProgress, boolean isFinish) {
			super(activity, msg, isShowProgress, isFinish);
		}
		
		public String parseResult(JSONObject json){
			String result=null;
			
			try {
				// Only the presence of info matters and its value is not inspected; a missing key
				// records lastError, so onResult does nothing.
				result=json.getString("info");
			} catch (JSONException e) {
				e.printStackTrace();
				lastError=new VolleyError("JSON解析错误");
			}
			
			return result;
		}
		
		public void onResult(String result){
			if(this.lastError==null&&result!=null){				
				Intent intent=new Intent();
				// Result code 4 with an empty intent goes back to the activity that started this
				// screen, after which the host closes.
				hostActivity.setResult(4, intent);
				hostActivity.finish();
			}
		}
		
		@Override
		public Object parseResponse(JSONObject json) {
			return parseResult(json);
		}

		@Override
		public void onResponse(Object o) {
			onResult((String)o);
		}

		@Override
		public void onError(VolleyError error) {
			
		}
	}
}
