/*
 * Shows the houses the server links to the logged-in user, lets the user tick any of them, and
 * submits the ticked ids; a skip button bypasses the choice. onActivityCreated reads the launching
 * intent's "type" extra, and that value steers the back, skip and post-submit navigation.
 * loadRooms posts the user id, and RoomListCallback turns the "data" array into entities that all
 * start unchecked. onSuccess stores that list in checkedRooms, which is the same list the adapter
 * draws, so onItemClick flips flags on shared objects and only needs a refresh. onClick joins the
 * checked ids, and addRooms posts them; AddRoomsCallback then routes by type.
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
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.entity.MyVillageRoomEntity;
import com.draroren.loulilouwai.core.request.ApiRequest;
import com.draroren.loulilouwai.ui.widget.adapter.MyVillageRoomAdapter;
import com.draroren.loulilouwai.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册放 和 绑定小区选择列表
 */
@SuppressLint("ValidFragment")
public class HouseRelatedToMeListFragemnt extends BaseFragment implements
		AdapterView.OnItemClickListener {

	private ListView roomListView;
	private TextView submitButton;
	private MyVillageRoomAdapter houseAdapter;
	
	private LinearLayout emptyView;
	
	/**
	 * This is the same list instance handed to the adapter. It stays null until the room request
	 * succeeds, so onClick guards for null.
	 */
	private List<MyVillageRoomEntity> checkedRooms;
	
	/**
	 * Launch mode from the intent. Only "addcell" and "register" are compared; any other value,
	 * null included, takes the default branches.
	 */
	private String type;

	public HouseRelatedToMeListFragemnt() {
	}

	/**
	 * Stores the host activity, which every method here uses for intents, resources, the user
	 * entity and finishing.
	 */
	@SuppressLint("ValidFragment")
	public HouseRelatedToMeListFragemnt(Activity hostActivity) {
		this.hostActivity = hostActivity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.house_related_to_me_list_layout,
				null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		type = hostActivity.getIntent().getStringExtra("type");
		this.setTitle("与我相关的房屋");
		// The back button is shown only in "addcell" mode.
		if("addcell".equals(type)) {
			this.setLeftBtnVisible();
		}
		this.setRightBtnText("跳过");
		this.setRightBtnVisible();
		bindViews();
		setClickListeners();
		loadRooms();
	}

	@Override
	public void leftBtnOnclick() {
		if("addcell".equals(type)) {
			super.leftBtnOnclick();
		} else {
			// Outside "addcell", back opens MainActivity and leaves the host activity running.
			Intent intent = new Intent(hostActivity, MainActivity.class);
			startActivity(intent);
		}
	}
	
	@Override
	public void rightBtnOnclick() {
		// Skip records the skip status first. The host activity is then finished in every mode,
		// even when type matches neither branch.
		setSkipStatus(hostActivity);
		if("register".equals(type)) {
			Intent intent = new Intent(hostActivity, MainActivity.class);
			startActivity(intent);
		} else if("addcell".equals(type)) {
			Intent intent = new Intent(hostActivity, SwitchCellAddHouseActivity.class);
			this.startActivityForResult(intent, 2015);
		} 
		hostActivity.finish();
	}
	
	private void bindViews() {
		// Needs the view returned by onCreateView, so this must run in onActivityCreated or later.
		// The adapter starts empty and is filled by RoomListCallback.onSuccess.
		View self = getView();
		submitButton = (TextView) self.findViewById(R.id.house_related_to_me_list_layout_btn);
		emptyView = (LinearLayout) self.findViewById(R.id.switch_cell_list_layout_no_data);
		houseAdapter = new MyVillageRoomAdapter(hostActivity);
		roomListView = (ListView) self.findViewById(R.id.switch_cell_list_layout_list);
		roomListView.setAdapter(houseAdapter);
	}

	private void setClickListeners() {
		roomListView.setOnItemClickListener(this);
		submitButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.house_related_to_me_list_layout_btn:
			// Builds a comma-terminated id list. For example, checked ids 3 and 7 give "3,7,".
			// addRooms drops the last comma.
			String rooms = "";
			for(int i = 0; checkedRooms != null &&  i < checkedRooms.size(); i ++) {
				rooms = "1".equals(checkedRooms.get(i).getCheck())? rooms + checkedRooms.get(i).getId() + "," : rooms;
			}
			// The string is still empty when nothing is ticked or the list never loaded, so the
			// user is prompted to choose.
			if(StringUtils.isEmpty(rooms) || rooms.length() < 1) {
				this.showToast("请选择要添加的房屋", hostActivity);
			} else {
				addRooms(rooms);
			}
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// The row id arg3 is used as the index into checkedRooms, so the entry at that position
		// toggles between "1" and "0".
		if("1".equals(checkedRooms.get((int) arg3).getCheck())) {
			checkedRooms.get((int) arg3).setCheck("0");
		} else {
			checkedRooms.get((int) arg3).setCheck("1");
		}
		// The adapter holds the same list, so a redraw is enough to show the new flag.
		houseAdapter.notifyDataSetChanged();
	}
	
	private void loadRooms() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", loadUserEntity(hostActivity).getUserId());
		// The two true flags turn on the wait dialog and the network check in ApiRequest.
		RoomListCallback mCallback = new RoomListCallback(hostActivity, getResources().getString(R.string.please_wait_a_latter), true, true);
		mCallback.getJsonObjectRequest("https://app.example/api/index.php?s=/Jmobile/NewHomepageInfo/name_house", params);
	}
	
	private class RoomListCallback extends ApiRequest<List<MyVillageRoomEntity>> {
		public RoomListCallback(Activity activity, String pleaseWaitInfo,
				boolean showPleaseWaitDilog, boolean checkNetStatus) {
			super(activity, pleaseWaitInfo, showPleaseWaitDilog, checkNetStatus);
		}

		@Override
		public List<MyVillageRoomEntity> parJson(JSONObject response) {
			List<MyVillageRoomEntity> arrayList = new ArrayList<MyVillageRoomEntity>();
			try {
				JSONArray arr = response.getJSONArray("data");
				for(int i = 0; i < arr.length(); i ++) {
					JSONObject json = arr.getJSONObject(i);
					MyVillageRoomEntity entity = new MyVillageRoomEntity();
					entity.setId(json.getString("id"));
					entity.setVillageName(json.getString("village_name"));
					entity.setName(json.getString("name"));
					entity.setCheck("0");
					arrayList.add(entity);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return arrayList;
		}
	

		@Override
		public void onSuccess(List<MyVillageRoomEntity> arrayList) {
			// An empty list still hides the placeholder and shows an empty list view.
			if(arrayList != null) {
				checkedRooms = arrayList;
				emptyView.setVisibility(View.GONE);
				roomListView.setVisibility(View.VISIBLE);
				houseAdapter.setList(checkedRooms);
			}
		}
		
		@Override
		public void onFailed(VolleyError error) {
			// A failed load shows only the no-data placeholder.
			emptyView.setVisibility(View.VISIBLE);
			roomListView.setVisibility(View.INVISIBLE);
		}
	}

	private void addRooms(String rooms) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", loadUserEntity(hostActivity).getUserId());
		// The caller sends only non-empty strings, so cutting one character is in range; "3,7,"
		// becomes "3,7".
		params.put("id", rooms.substring(0, rooms.length() - 1));
		AddRoomsCallback mCallback = new AddRoomsCallback(hostActivity, getResources().getString(R.string.please_wait_a_latter), true, true);
		mCallback.getJsonObjectRequest("https://app.example/api/index.php?s=/Jmobile/NewHomepageInfo/add", params);
	}
	
	private class AddRoomsCallback extends ApiRequest<String> {
		
		public AddRoomsCallback(Activity activity, String pleaseWaitInfo,
				boolean showPleaseWaitDilog, boolean checkNetStatus) {
			super(activity, pleaseWaitInfo, showPleaseWaitDilog, checkNetStatus);
		}

		@Override
		public String parJson(JSONObject response) {
			String status = null;
			try {
				status = response.getString("status");
			} catch (JSONException e) {
				e.printStackTrace();
				lastError = new VolleyError("JSON解析错误");
			}
			return status;
		}

		@Override
		public void onSuccess(String status) {
			// A parse error is shown as a toast; a null status with no error does nothing.
			if(lastError != null) {
				HouseRelatedToMeListFragemnt.this.showToast(lastError.getMessage(), activity);
			} else if(status != null) {
				// In "addcell" mode this refreshes the user info, returns result code 2015 to the
				// caller and closes it; in other modes it opens MainActivity.
				if("addcell".equals(HouseRelatedToMeListFragemnt.this.type)) {
					HouseRelatedToMeListFragemnt.this.getUserInfo(activity);
					Intent intent = new Intent();
					activity.setResult(2015, intent);
					activity.finish();
				} else {
					Intent intent = new Intent(activity, MainActivity.class);
					HouseRelatedToMeListFragemnt.this.startActivity(intent);
				}
			}
		}
		
		@Override
		public void onFailed(VolleyError error) {
			// Shows the request error's message as a toast.
			HouseRelatedToMeListFragemnt.this.showToast(error.getMessage(), activity);
		}
		
	}

}
