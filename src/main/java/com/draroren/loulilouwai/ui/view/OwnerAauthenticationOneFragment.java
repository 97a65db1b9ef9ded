/*
 * Lets the user pick a village and a room and submit them to the server for owner authentication.
 * initViews fills the labels and the roomNumber ids from the saved user data. The two picker
 * screens share request code 10, and onActivityResult uses the result code to either reload the
 * labels from saved data or replace roomNumber. Submit checks the labels against their placeholder
 * texts and then posts the ids through AddRoomRequest. A status of "1", or the server's "room
 * already added" message, opens OwnerAauthenticationActivity and finishes the host.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.entity.RoomNumberEntity;
import com.draroren.loulilouwai.core.request.NetworkTask;
import com.draroren.loulilouwai.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class OwnerAauthenticationOneFragment extends BaseFragment {

	/**
	 * 选择小区
	 */
	private RelativeLayout villageLayout;
	/**
	 * 选择房间号
	 */
	private RelativeLayout houseLayout;
	/**
	 * 显示小区
	 */
	private TextView villageNameView;
	/**
	 * 显示房间号
	 */
	private TextView houseNameView;
	/**
	 * Holds the building, unit and room ids sent on submit. It is seeded from the saved user in
	 * initViews and replaced by a room picker result.
	 */
	private RoomNumberEntity roomNumber;
	/**
	 * 用户提交业主认证
	 */
	private Button submitButton;
	
	public OwnerAauthenticationOneFragment(){}
	/**
	 * Every loadUserEntity, showToast and Intent call in this class uses this activity, and in the
	 * shown code only this constructor sets it.
	 */
	public OwnerAauthenticationOneFragment(Activity activity) {
		this.activity = activity;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// The views are looked up later through getView(), so their setup waits until
		// onActivityCreated, when getView() returns this layout.
		View view=inflater.inflate(R.layout.owner_authentication_one_layout, null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setTitle(R.string.owner_authentication);
		setLeftBtnVisible();
		// initViews must run before bindClickListeners, because the listeners go on fields that
		// initViews assigns; the other order would dereference null fields.
		initViews();
		bindClickListeners();
	}

	private void initViews() {
		View view = getView();
		villageLayout = (RelativeLayout) view.findViewById(R.id.owner_authentication_one_village_layout);
		villageNameView=(TextView) view.findViewById(R.id.owner_authentication_one_village_name);
		houseLayout=(RelativeLayout) view.findViewById(R.id.owner_authentication_one_house_layout);
		houseNameView=(TextView) view.findViewById(R.id.owner_authentication_one_house_name);
		submitButton=(Button) view.findViewById(R.id.owner_authentication_layout_submit);
		if(!StringUtils.isEmpty(loadUserEntity(activity).getVillageName())){
			villageNameView.setText(loadUserEntity(activity).getVillageName());
		}
		// The house label is filled only when the building, unit and room names and the room id
		// are all non-empty, shown as building-unit-room, e.g. "3-2-101".
		if(!StringUtils.isEmpty(loadUserEntity(activity).getBuildingName())&&!StringUtils.isEmpty(loadUserEntity(activity).getUnitName())&&!StringUtils.isEmpty(loadUserEntity(activity).getRoomName())&&!StringUtils.isEmpty(loadUserEntity(activity).getRoomId())){
			houseNameView.setText(loadUserEntity(activity).getBuildingName()+"-"+loadUserEntity(activity).getUnitName()+"-"+loadUserEntity(activity).getRoomName());
		}
		roomNumber = new RoomNumberEntity();
		// The ids come from the saved user data and are sent on submit unless a room picker
		// result replaces roomNumber.
		roomNumber.setBuildingId(loadUserEntity(activity).getBuildingId());
		roomNumber.setUnitId(loadUserEntity(activity).getUnitId());
		roomNumber.setRoomId(loadUserEntity(activity).getRoomId());
	}
	
	private void bindClickListeners(){
		// This fragment is the listener for all three views; onClick tells them apart by view id.
		villageLayout.setOnClickListener(this);
		houseLayout.setOnClickListener(this);
		submitButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		Intent intent = null;
		switch (v.getId()) {
		case R.id.owner_authentication_one_village_layout://选择小区
			intent = new Intent(activity, SetVillageActivity.class);
			intent.putExtra("type", "0");
			// Both pickers use request code 10, so onActivityResult tells their outcomes apart by
			// result code alone.
			startActivityForResult(intent, 10);
			break;
		case R.id.owner_authentication_one_house_layout://选择房间号
			// Whether a village is chosen is judged from the label text matching the placeholder,
			// not from the saved user data.
			if("请选择小区".equals(villageNameView.getText().toString())){
				showToast("请选择小区", activity);
			}else{
				intent = new Intent(activity, UpdataUserHouseActivity.class);
				intent.putExtra("villageId", loadUserEntity(activity).getVillageId());
				intent.putExtra("villageName",loadUserEntity(activity).getVillageName());
				startActivityForResult(intent, 10);
			}
			break;
		case R.id.owner_authentication_layout_submit://提交
			if(validateSelection()){
				submitAuthentication();
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Result codes 40 and 2015 only reload both labels from the saved user data; they leave
		// roomNumber unchanged.
		if(requestCode == 10) {
			switch (resultCode) {
			case 40:
				refreshUserData(activity);
				break;
			case 2015:
				refreshUserData(activity);
				break;
			}
		}
		if(requestCode == 10 && resultCode == 1006){
			// If the extra is absent, roomNumber becomes null and the house label keeps its old
			// text.
			roomNumber = intent.getParcelableExtra("room_number_info");
			if(null != roomNumber){
				houseNameView.setText(roomNumber.getBuildingName()+"-"+roomNumber.getUnitName()+"-"+roomNumber.getRoomName());
			}
		} 
		// A RESULT_OK on request code 1 passes 1002 back to this screen's caller and closes it.
		if(requestCode == 1){
			switch (resultCode) {
			case Activity.RESULT_OK:
				activity.setResult(1002);
				activity.finish();
				break;
			}
		}
	}

	/**
	 * 提交申请
	 */
	private void submitAuthentication(){
		Map<String, String> params=new HashMap<String, String>();
		params.put("user_id", loadUserEntity(activity).getUserId());
		params.put("village_token",loadUserEntity(activity).getVillageToken());
		// The location ids come from roomNumber, while the user id and village token always come
		// from the saved user.
		params.put("building_id", roomNumber.getBuildingId());
		params.put("unit_id", roomNumber.getUnitId());
		params.put("room_id",roomNumber.getRoomId());
		// A progress hint is shown and the request can be cancelled; the reply goes through
		// parseResponse and then onSuccess.
		new AddRoomRequest(activity, getResources().getString(R.string.please_wait_a_latter), true,true).request("https://api.example/app/index.php?s=/Jmobile/MyVillageRoom/add",params);
	}
	
	private class AddRoomRequest extends NetworkTask{
		/**
		 * Kept so that the callbacks can start the next screen and finish this one.
		 */
		private final Activity host;

		public AddRoomRequest(Activity host, String hint,boolean progress, boolean cancelable) {
			super(host, hint, progress, cancelable);
			this.host = host;
		}

		@Override
		public Object parseResponse(JSONObject json) {
			return parseStatus(json);
		}

		@Override
		public void onSuccess(Object result) {
			handleStatus((String) result);
		}

		public String parseStatus(JSONObject json) {
			String status = null;
			try {
				status = json.getString("status");
			} catch (JSONException e) {
				e.printStackTrace();
				// A reply with no "status" field sets the shared error and returns null, so
				// handleStatus does nothing.
				error = new VolleyError("JSON解析错误");
			}
			return status;
		}

		public void handleStatus(String status) {
			// Only status "1" with no parse error moves on; any other status leaves the screen
			// unchanged and shows no message.
			if(null == error && status != null && "1".equals(status)){
				OwnerAauthenticationOneFragment.this.refreshUserData(host);
				Intent intent = new Intent(host,OwnerAauthenticationActivity.class);
				intent.putExtra("room_id", OwnerAauthenticationOneFragment.this.roomNumber.getRoomId());
				intent.putExtra("link_relate_id", OwnerAauthenticationOneFragment.this.loadUserEntity(host).getLinkRelateId());
				host.startActivity(intent);
				host.finish();
			}
		}

		@Override
		public void onError(VolleyError error) {
			// The message that the room has already been added is handled like a success, with the
			// same navigation; any other message is only shown as a toast.
			if("该房间已经添加过".equals(error.getMessage())){
				OwnerAauthenticationOneFragment.this.refreshUserData(host);
				Intent intent = new Intent(host,OwnerAauthenticationActivity.class);
				intent.putExtra("room_id", OwnerAauthenticationOneFragment.this.roomNumber.getRoomId());
				intent.putExtra("link_relate_id", OwnerAauthenticationOneFragment.this.loadUserEntity(host).getLinkRelateId());
				host.startActivity(intent);
				host.finish();
			}else{
				OwnerAauthenticationOneFragment.this.showToast(error.getMessage(), host);
			}
		}
	}
	
	/**
	 * Shows the saved village and house again, or the placeholders when none is chosen.
	 */
	void refreshUserData(Activity a) {
		// Unlike initViews, the house label here depends only on the room name being non-empty.
		villageNameView.setText(StringUtils.isEmpty(loadUserEntity(a).getVillageName()) ? "请选择小区" : loadUserEntity(a).getVillageName());
		houseNameView.setText(StringUtils.isEmpty(loadUserEntity(a).getRoomName()) ? "请选择房号"
				: loadUserEntity(a).getBuildingName() + "-" + loadUserEntity(a).getUnitName() + "-" + loadUserEntity(a).getRoomName());
	}

	/**
	 * 验证是否有选择小区和房间号
	 */
	private boolean validateSelection(){
		boolean isValidate = false;
		// The village is checked first, so when neither is chosen only the village toast appears.
		if("请选择小区".equals(villageNameView.getText().toString())){
			showToast("请选择小区", activity);
		}else if("请选择房号".equals(houseNameView.getText().toString())){
			showToast("请选择房号", activity);
		}else{
			isValidate = true;
		}
		return isValidate;
	}
	
	@Override
	public void refreshSelectionText() {
		super.refreshSelectionText();
		// Here the house label depends only on the building name; otherwise the placeholder is
		// restored.
		if(StringUtils.isEmpty(loadUserEntity(activity).getVillageName())){
			villageNameView.setText("请选择小区");
		}else{
			villageNameView.setText(loadUserEntity(activity).getVillageName());
		}
		if(StringUtils.isEmpty(loadUserEntity(activity).getBuildingName())){
			houseNameView.setText("请选择房号");
		}else{
			houseNameView.setText(loadUserEntity(activity).getBuildingName()+"-"+loadUserEntity(activity).getUnitName()+"-"+loadUserEntity(activity).getRoomName());
		}
	}
	
}
