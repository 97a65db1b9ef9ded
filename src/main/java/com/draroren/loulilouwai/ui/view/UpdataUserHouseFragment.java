/*
 * Lets the user pick a building, then a unit, then a room in the village named by the launching
 * intent, using three lists that each load from the server once the level above is chosen. A
 * building tap clears any unit and room choice and loads units. A unit tap clears the room and
 * loads rooms. Each tap rewrites the shared roomNumberInfo. When the confirm button passes
 * validation, from_type 3 posts the choice to the server; any other value returns it to the caller
 * as the room_number_info extra with result code 1006. The inner loaders write straight into this
 * fragment's lists and adapters.
 */
package com.draroren.loulilouwai.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.entity.BuildingEntity;
import com.draroren.loulilouwai.core.entity.RoomEntity;
import com.draroren.loulilouwai.core.entity.RoomNumberEntity;
import com.draroren.loulilouwai.core.entity.UnitEntity;
import com.draroren.loulilouwai.core.request.ApiRequest;
import com.draroren.loulilouwai.ui.widget.adapter.BuildingAdapter;
import com.draroren.loulilouwai.ui.widget.adapter.UnitAdapter;
import com.draroren.loulilouwai.ui.widget.adapter.RoomAdapter;
import com.draroren.loulilouwai.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择楼栋、单元和房间
 * */
@SuppressLint("ValidFragment")
public class UpdataUserHouseFragment extends BaseFragment {

	ListView buildingListView;
	BuildingAdapter buildingAdapter;
	/**
	 * Replaced whole by each building response; the click handler indexes into it, so it has to
	 * hold the same items buildingAdapter shows.
	 */
	List<BuildingEntity> buildings;
	
	ListView unitListView;
	UnitAdapter unitAdapter;
	List<UnitEntity> units;
	
	ListView roomListView;
	RoomAdapter roomAdapter;
	List<RoomEntity> rooms;
	
	/**
	 * The current selection at each level; null means nothing is chosen there, which validateInput
	 * reports as missing.
	 */
	String buildingId=null;
	String unitId=null;
	
	String villageName=null;
	String buildingName = null;
	String unitName = null;
	
	String roomId=null;
	String roomName = null;
	
	/**
	 * Read from the intent and sent only with the from_type 3 submission.
	 */
	private String  villageToken;
	
	/**
	 * 小区id
	 */
	private String villageId;
	
	private LinearLayout emptyView;
	private LinearLayout contentView;

	public UpdataUserHouseFragment() {
		super();
	}

	/**
	 * Set from the from_type extra. The value 3 switches the title to 请选择房间 and sends the choice
	 * to the server; any other value returns the choice to the caller.
	 */
	public int fromType=0;

	/**
	 * Keeps the host activity that the fragment uses for the intent extras, toasts, results and
	 * finishing.
	 */
	public UpdataUserHouseFragment(Activity context) {
		super();
		this.hostActivity = context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(R.layout.updata_user_house, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The extras are read first because the title, the mode and the first request all depend
		// on them; loadBuildings sends villageId.
		Intent intent = hostActivity.getIntent();
		villageId = intent.getStringExtra("villageId");
		villageName = intent.getStringExtra("villageName");
		fromType=intent.getIntExtra("from_type",0);
		villageToken = intent.getStringExtra("villageToken");
		
		if(fromType==3){
			setTitle("请选择房间");
		}else{
			setTitle(villageName);
		}
		
		setLeftBtnVisible();
		setRightBtnText("确定");
		
		// Views must be bound and adapters attached before loadBuildings, because its callback
		// writes into buildingAdapter, contentView and emptyView.
		bindViews();
		setClickListeners();
		loadBuildings();
	}
	
	@Override
	public void leftBtnOnclick() {
		// In submission mode, backing out still reports result code 2015 with an empty intent, the
		// same code used after a submit.
		if(fromType==3){
			Intent i = new Intent();
			hostActivity.setResult(2015, i);
		}
		super.leftBtnOnclick();
	}
	
	private void bindViews() {

		View view = getView();
		emptyView = (LinearLayout) view.findViewById(R.id.louyu_no_data);
		contentView = (LinearLayout) view.findViewById(R.id.louyu_ll);
		
		buildingListView = (ListView) view.findViewById(R.id.updata_ban_xl);
		buildingAdapter = new BuildingAdapter(hostActivity);
		buildingListView.setAdapter(buildingAdapter);
		
		unitListView = (ListView) view.findViewById(R.id.updata_cell_xl);
		unitAdapter = new UnitAdapter(hostActivity);
		unitListView.setAdapter(unitAdapter);
		
		roomListView = (ListView) view.findViewById(R.id.updata_room_xl);
		roomAdapter = new RoomAdapter(hostActivity);
		roomListView.setAdapter(roomAdapter);
		
	}
	
	private void setClickListeners() {
		buildingListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The tapped row's id is cast and used as the index into buildings, so this relies
				// on the adapter's item ids matching list positions.
				buildingId = buildings.get((int) id).getBuilding_id();
				buildingName = buildings.get((int) id).getBuilding_name(); 
				
				// Clears every flag before setting the tapped one, so exactly one building stays
				// marked; setList then redraws the highlights.
				for (int i = 0; i < buildings.size(); i++) {
					buildings.get(i).setIsckeck(false);
				}
				buildings.get((int) id).setIsckeck(true);
				buildingAdapter.setList(buildings);
				
				//每次点击楼栋则清空单元/房间号码信息
				unitId = null;
				unitName = null;
				roomId = null;
				roomName = null;
				
				// Hides the room list because rooms from the previous building no longer apply; it
				// only reappears after a unit tap.
				unitListView.setVisibility(View.VISIBLE);
				roomListView.setVisibility(View.INVISIBLE);
				// Copies the cleared unit and room into roomNumberInfo, so it never keeps a unit
				// or room from another building.
				updateRoomNumberInfo();
				
				// Runs after buildingId is set, because loadUnits sends that id.
				loadUnits();
			}
		});
		
		unitListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Uses the same id-as-index lookup as the building handler, against the units
				// list.
				unitId = units.get((int) id).getUnit_id();
				unitName = units.get((int) id).getUnit_name(); 
				
				for (int i = 0; i < units.size(); i++) {
					units.get(i).setIscheck(false);
				}
				units.get((int) id).setIscheck(true);
				unitAdapter.setList(units);
				
				roomListView.setVisibility(View.VISIBLE);
				
				//每次点击单元则清空房间号码信息
				roomId = null;
				roomName = null;
				updateRoomNumberInfo();
				
				// Runs after unitId is set, because loadRooms sends that id.
				loadRooms();
			}
		});
		
		roomListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// A room tap is the last step; it loads nothing further and only records the
				// choice.
				roomId = rooms.get((int) id).getRoom_id();
				roomName = rooms.get((int) id).getRoom_name();
				for (int i = 0; i < rooms.size(); i++) {
					rooms.get(i).setIscheck(false);
				}
				rooms.get((int) id).setIscheck(true);
				roomAdapter.setList(rooms);
				
				updateRoomNumberInfo();
			}
		});
	}

		/**
		 * Created on the first tap. A confirm can read it only after validateInput has seen a
		 * non-empty roomId, and only a room tap sets roomId, after which updateRoomNumberInfo has
		 * run.
		 */
		private RoomNumberEntity roomNumberInfo;
		
		// 将当前选中的楼栋、单元、房间写入房间号信息
		void updateRoomNumberInfo() {
			if (null == roomNumberInfo) {
				roomNumberInfo = new RoomNumberEntity();
			}
			
			roomNumberInfo.setBuildId(buildingId);
			roomNumberInfo.setBuildName(buildingName);
			
			roomNumberInfo.setUnitId(unitId);
			roomNumberInfo.setUnitName(unitName);
			
			roomNumberInfo.setRoomId(roomId);
			roomNumberInfo.setRoomName(roomName);
		}

	// 检查楼栋、单元、房间是否都已选择
	private boolean validateInput() {
		// Checks building, unit and room in that order and toasts only the first gap. For example,
		// with a building chosen but no unit, it shows 请选择单元 and returns false.
		boolean isOK = false;
		
		if (StringUtils.isEmpty(buildingId)) {
			showToast("请选择楼栋", hostActivity);
		}else if(StringUtils.isEmpty(unitId)) {
			showToast("请选择单元", hostActivity);
		}else if(StringUtils.isEmpty(roomId)) {
			showToast("请选择房间号", hostActivity);
		}else {
			isOK = true;
		}
		
		return isOK;
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.right_btn:
			if (validateInput()) {
				// Submission mode hands finishing to the submit task. Otherwise the choice goes
				// back as a RoomNumberEntity extra with result code 1006, and the activity closes
				// here.
				if(fromType==3){
					submitUserHouse();
				}else{
					Intent i = new Intent();
					i.putExtra("room_number_info", roomNumberInfo);
					hostActivity.setResult(1006, i);
					hostActivity.finish();
				}
			}

			break;
		case R.id.left_btn:
			hostActivity.finish();
			break;
		}
	}
	
	private void submitUserHouse(){
		String url = "https://server.example/app/index.php?s=/Jmobile/MyVillageRoom/add";
		Map<String, String> params = new HashMap<>();
		// Ids come from roomNumberInfo rather than the fields. They agree because every tap copies
		// the fields into it.
		params.put("user_id", loadUserEntity(hostActivity).getUserId());
		params.put("village_token", villageToken);
		params.put("building_id", roomNumberInfo.getBuildId());
		params.put("unit_id", roomNumberInfo.getUnitId());
		params.put("room_id", roomNumberInfo.getRoomId());
		UserHouseSubmitTask task = new UserHouseSubmitTask(hostActivity, 
				getResources().getString(R.string.please_wait_a_latter),true,true);
		task.getJsonObjectRequest(url, params);
	}
	
	/**
	 * All three loaders send one id from the level above, show a progress dialog with the shared
	 * wait text, and fill the matching adapter in their callback.
	 */
	private void loadBuildings() {
		
		String url = "https://server.example/app/index.php?s=/Jmobile/Register/getly";
		Map<String, String> params = new HashMap<String, String>();
		
		params.put("village_id", villageId);
		
		BuildingListLoader loader = new BuildingListLoader(hostActivity, 
				getResources().getString(R.string.please_wait_a_latter), true, true);
		
		loader.getJsonObjectRequest(url, params);
	}
	
	/**
	 * Requests units for the current buildingId; only the building click handler calls it.
	 */
	void loadUnits(){
		String url = "https://server.example/app/index.php?s=/Jmobile/Register/getdy";
		Map<String, String> params = new HashMap<String, String>();
		
		params.put("building_id", buildingId);
		
		UnitListLoader loader = new UnitListLoader(hostActivity, 
				getResources().getString(R.string.please_wait_a_latter), true, true);
		
		loader.getJsonObjectRequest(url, params);
	}
	
	/**
	 * Requests rooms for the current unitId; only the unit click handler calls it.
	 */
	void loadRooms(){
		String url = "https://server.example/app/index.php?s=/Jmobile/Register/getshi";
		Map<String, String> params = new HashMap<String, String>();
		
		params.put("unit_id", unitId);
		
		RoomListLoader loader = new RoomListLoader(hostActivity, 
				getResources().getString(R.string.please_wait_a_latter), true, true);
		
		loader.getJsonObjectRequest(url, params);
	}
	
	/**
	 * Parses the data array into BuildingEntity items. A missing key or a non-array value drops
	 * the whole list to null and records lastError, so no partial list is kept.
	 */
	private class BuildingListLoader extends ApiRequest<List<BuildingEntity>> {

		public BuildingListLoader(Activity activity, String progress_msg,
				boolean shouldDialogCancelable,
				boolean shouldExceptionShowToast) {
			super(activity, progress_msg, shouldDialogCancelable,
					shouldExceptionShowToast);
		}

		@Override
		public List<BuildingEntity> parJson(JSONObject json) {
			List<BuildingEntity> buildingList = null;
			
			try {
				JSONArray dataArray = json.getJSONArray("data");
				buildingList = new ArrayList<BuildingEntity>();
				for(int i=0;i<dataArray.length();i++){
					JSONObject tmpJson = dataArray.getJSONObject(i);
					
					BuildingEntity b = new BuildingEntity();
					b.setBuilding_id(tmpJson.getString("building_id"));
					b.setBuilding_name(tmpJson.getString("building_name"));
					buildingList.add(b);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				lastError = new VolleyError("JSON解析错误");
				buildingList = null;
			}
			
			return buildingList;
		}

		/**
		 * Returns silently after a parse error. Only a parsed list shows the confirm button and
		 * swaps the empty view for the content.
		 */
		@Override
		public void onSuccess(List<BuildingEntity> response) {
			
			if (null != lastError) {
				return;
			}
			
			if (null != response) {
				
				setRightBtnVisible();
				contentView.setVisibility(View.VISIBLE);
				emptyView.setVisibility(View.GONE);
				
				
				buildings = response;
				// Resets the flags so no building appears selected on a fresh list.
				for (int i = 0; i < buildings.size(); i++) {
					buildings.get(i).setIsckeck(false);
				}
				buildingAdapter.setList(buildings);
			}
		}

		/**
		 * On a failed request, the empty view replaces the content and the list is emptied, so
		 * later taps have no rows to hit.
		 */
		@Override
		public void onFailed(VolleyError error) {
			contentView.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
			buildings = new ArrayList<BuildingEntity>();
			buildingAdapter.setList(buildings);
		}
		
	}
	
	/**
	 * Parses the same way as the building loader, keyed on unit_id and unit_name. A parse error is
	 * toasted rather than ignored, and a failure only empties the unit list.
	 */
	private class UnitListLoader extends ApiRequest<List<UnitEntity>> {

		public UnitListLoader(Activity activity, String progress_msg,
				boolean shouldDialogCancelable,
				boolean shouldExceptionShowToast) {
			super(activity, progress_msg, shouldDialogCancelable,
					shouldExceptionShowToast);
		}

		@Override
		public List<UnitEntity> parJson(JSONObject json) {
			List<UnitEntity> unitList = null;
			
			try {
				JSONArray dataArray = json.getJSONArray("data");
				unitList = new ArrayList<UnitEntity>();
				for(int i=0;i<dataArray.length();i++){
					JSONObject tmpJson = dataArray.getJSONObject(i);
					
					UnitEntity u = new UnitEntity();
					u.setUnit_id(tmpJson.getString("unit_id"));
					u.setUnit_name(tmpJson.getString("unit_name"));
					unitList.add(u);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				lastError = new VolleyError("JSON解析错误");
				unitList = null;
			}
			return unitList;
		}

		@Override
		public void onSuccess(List<UnitEntity> response) {
			if (null != lastError) {
				UpdataUserHouseFragment.this.showToast(lastError.getMessage(), activity);
			}else{
				if(response!=null){
					units = response;
					for (int i = 0; i < units.size(); i++) {
						units.get(i).setIscheck(false);
					}
					unitAdapter.setList(units);
				}
			}
		}

		@Override
		public void onFailed(VolleyError volleyError) {
			units = new ArrayList<UnitEntity>();
			unitAdapter.setList(units);
		}
		
	}
	
	/**
	 * Parses like the unit loader, keyed on room_id and room_name, with the same toast on a parse
	 * error and an emptied list on failure.
	 */
	private class RoomListLoader extends ApiRequest<List<RoomEntity>> {

		public RoomListLoader(Activity activity, String progress_msg,
				boolean shouldDialogCancelable,
				boolean shouldExceptionShowToast) {
			super(activity, progress_msg, shouldDialogCancelable,
					shouldExceptionShowToast);
		}

		@Override
		public List<RoomEntity> parJson(JSONObject json) {
			List<RoomEntity> roomList = null;
			
			try {
				JSONArray dataArray = json.getJSONArray("data");
				roomList = new ArrayList<RoomEntity>();
				for(int i=0;i<dataArray.length();i++){
					JSONObject tmpJson = dataArray.getJSONObject(i);
					
					RoomEntity r = new RoomEntity();
					r.setRoom_id(tmpJson.getString("room_id"));
					r.setRoom_name(tmpJson.getString("room_name"));
					roomList.add(r);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				lastError = new VolleyError("JSON解析错误");
				roomList = null;
			}
			return roomList;
		}

		@Override
		public void onSuccess(List<RoomEntity> response) {
			if (null != lastError) {
				UpdataUserHouseFragment.this.showToast(lastError.getMessage(), activity);
			}else{
				if(response!=null){
					rooms = response;
					for (int i = 0; i < rooms.size(); i++) {
						rooms.get(i).setIscheck(false);
					}
					roomAdapter.setList(rooms);
				}
			}
		}

		@Override
		public void onFailed(VolleyError volleyError) {
			rooms = new ArrayList<RoomEntity>();
			roomAdapter.setList(rooms);
		}
		
	}
	
	/**
	 * Reads only the status field. A status of 1 refreshes the user info and finishes with result
	 * 2015; any other status leaves the activity open.
	 */
	private class UserHouseSubmitTask extends ApiRequest<String> {

		public UserHouseSubmitTask(Activity activity, String progress_msg,
				boolean shouldDialogCancelable,
				boolean shouldExceptionShowToast) {
			super(activity, progress_msg, shouldDialogCancelable,
					shouldExceptionShowToast);
		}

		@Override
		public String parJson(JSONObject json) {
			String status = null;
			try {
				status = json.getString("status");
			} catch (JSONException e) {
				e.printStackTrace();
				lastError = new VolleyError("JSON解析错误");
			}
			return status;
		}

		@Override
		public void onSuccess(String response) {
			if (null != lastError) {
				return;
			}
			if (null != response) {
				if ("1".equals(response)) {
					UpdataUserHouseFragment.this.getUserInfo(activity);
					Intent i = new Intent();
					activity.setResult(2015, i);
					activity.finish();
				}
			}
		}

		/**
		 * After toasting the error, this still finishes with result code 2015, the same code as
		 * success.
		 */
		@Override
		public void onFailed(VolleyError volleyError) {
				UpdataUserHouseFragment.this.showToast(volleyError.getMessage(), activity);
				Intent i = new Intent();
				activity.setResult(2015, i);
				activity.finish();
		}
		
	}

}
