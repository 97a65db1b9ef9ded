/*
 * Shows the user's parking locks in a list and lets them add, rename or delete one through server
 * requests. On start it shows the list returned by getParking, if any, and then reloads the list
 * from the server. The add form takes typed values or a QR scan, and the rename form and delete
 * dialog act on the row chosen by a long press. Each request is an ApiRequest subclass whose
 * onSuccess changes parkingLocks, saves it through setParking and refreshes the adapter. The
 * popup, selected row and pending entity are fields shared between the forms and their callbacks,
 * so a long press must come before rename or delete.
 */
package com.draroren.loulilouwai.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.entity.ParkingLockEntity;
import com.draroren.loulilouwai.core.request.ApiRequest;
import com.draroren.loulilouwai.ui.widget.XListView;
import com.draroren.loulilouwai.ui.widget.adapter.ParkingLockAdapter;
import com.draroren.loulilouwai.utils.LogUtils;
import com.draroren.loulilouwai.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的车位锁Fragment
 */
@SuppressLint("ValidFragment")
public class MineParkingLockFragment extends BaseFragment implements
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
		XListView.XListViewListener {
	/**
	 * Bound again each time popuWindow inflates the add form, and filled from a scan in
	 * onActivityResult.
	 */
	EditText deviceNameInput;// 设备备注名
	EditText deviceNumInput;// 设备号
	EditText outlineNumInput;// 离线码
	/**
	 * Bound by updatePopuWindow and read again by ModifyNameCallback.onSuccess to apply the new
	 * name locally.
	 */
	EditText renameInput;
	private TextView bottomMaskView;
	private TextView updateButton;// 修改
	private TextView deleteButton;// 删除
	private XListView listView;
	private ParkingLockAdapter parkingAdapter;
	private List<ParkingLockEntity> parkingLocks;
	private LinearLayout noDataLayout;
	TextView maskView;
	private RelativeLayout rootLayout;
	private LinearLayout bottomBar;
	private TextView scanButton; // 二维码
	private TextView confirmButton;// 确认添加车位锁
	private TextView renameButton;
	private RelativeLayout listContainer;
	/**
	 * Passed to startActivityForResult when the scan starts and matched in onActivityResult to
	 * recognise the scan result.
	 */
	static int scanRequestCode = 200;
	private String scanResult = "";
	/**
	 * Holds the scanned text split on "_": the first part is the device number and the second is
	 * the offline code.
	 */
	private String[] scanParts = null;
	/**
	 * Holds the popup shown last, either the add form or the rename form, so the callbacks and the
	 * bottom mask dismiss that one.
	 */
	private PopupWindow popupWindow;
	private View selectedItemView; // 选中的条目视图
	protected ParkingLockEntity pendingParking; // 要添加的车位锁
	/**
	 * Set from the row id on a long press and used as the index into parkingLocks by rename and
	 * delete.
	 */
	private int selectedPosition; // 选中车位锁的位置
	public MineParkingLockFragment() {
	}

	/**
	 * The host activity is used for inflating, toasts, intents and as the context of every
	 * request.
	 */
	public MineParkingLockFragment(Activity hostActivity) {
		this.hostActivity = hostActivity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		return inflater
				.inflate(R.layout.mine_parking_lock_layout, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setTitle("我的车位锁");
		setLeftBtnVisible();

		setRightImgBtnBg(R.drawable.add_park);
		setRightImgBtnVisible();

		// bindViews must run first, because setClickListeners attaches listeners to the views it
		// looks up.
		bindViews();
		setClickListeners();
	}

	private void bindViews() {
		View view = getView();
		rootLayout = (RelativeLayout) view.findViewById(R.id.mine_parking_lock_layout_parent);
		maskView = (TextView) view.findViewById(R.id.mine_parking_lock_layout_glass);
		bottomMaskView = (TextView) view.findViewById(R.id.mine_parking_lock_layout_bottom_glass);
		listContainer = (RelativeLayout) view.findViewById(R.id.mine_parking_lock_layout_gridlayout);
		listView = (XListView) view.findViewById(R.id.mine_parking_lock_layout_grid);
		noDataLayout = (LinearLayout) view.findViewById(R.id.mine_parking_lock_layout_no_data);
		bottomBar = (LinearLayout) view.findViewById(R.id.mine_parking_lock_layout_bottom);
		updateButton = (TextView) view.findViewById(R.id.mine_parking_lock_layout_bottom_update);
		deleteButton = (TextView) view.findViewById(R.id.mine_parking_lock_layout_bottom_delete);
		parkingAdapter = new ParkingLockAdapter(hostActivity);
		listView.setAdapter(parkingAdapter);
		listView.stopLoadMore();
		listView.stopRefresh();
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(false);
		// Three start paths: cached rows are shown at once and then reloaded with the fourth
		// argument false. An empty cache with the "add" extra also reloads with false, and a
		// failure of that load opens the add form. Any other empty cache reloads with the fourth
		// argument true.
		parkingLocks = getParking();
		if (parkingLocks == null || parkingLocks.size() < 1) {
			if ("1".equals(hostActivity.getIntent().getStringExtra("add"))) { 
				loadParkingList(false);
				return;
			}
			refreshParkingList();
		} else {
			// 用已添加的车位锁填充
			displayValues();
			loadParkingList(false);
		}
	}

	private void setClickListeners() {
		listView.setOnItemLongClickListener(this);
		deleteButton.setOnClickListener(this);
		updateButton.setOnClickListener(this);
		bottomMaskView.setOnClickListener(this);
	}

	@Override
	public void rightImgBtnOnclick() {
		super.rightImgBtnOnclick();
		popuWindow();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// The bottom mask is only visible after a long press, so tapping it cancels that
		// selection. It closes any open popup, hides the action bar and restores the row
		// background that onItemLongClick changed.
		case R.id.mine_parking_lock_layout_bottom_glass:
			if (popupWindow != null) {
				if (popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
			}
			bottomBar.setVisibility(View.GONE);
			bottomMaskView.setVisibility(View.GONE);
			selectedItemView.setBackgroundResource(R.drawable.mine_set_selector);
			break;
		case R.id.mine_parking_lock_layout_bottom_update:
			updatePopuWindow();
			break;
		case R.id.mine_parking_lock_layout_bottom_delete:
			showDeleteDialog();
			break;
		default:
			break;
		}
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View itemView, int position,
			long id) {
		// Returning true consumes the long press, so no ordinary item click follows it. The row
		// view is kept so its highlight can be cleared later.
		bottomMaskView.setVisibility(View.VISIBLE);
		bottomBar.setVisibility(View.VISIBLE);
		selectedItemView = itemView;
		itemView.setBackgroundResource(R.color.col_item);
		// 记录当前选中的位置
		selectedPosition = (int) id;
		return true;
	}

	/**
	 * Pull-to-refresh and load-more are both turned off in bindViews, so these callbacks have no
	 * work to do.
	 */
	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 第一个条件是扫描二维码的过程
		if (requestCode == scanRequestCode && resultCode == 1001) {
			// 显示扫描到的内容
			try {
				scanResult = getScanInfo(hostActivity);
				if (StringUtils.isEmpty(scanResult)) {
					return;
				}
				// 获取二维码中内容
				scanParts = scanResult.split("_");
				if (scanParts.length < 1) {
					deviceNumInput.setText(scanResult);
					return;
				}
				deviceNumInput.setText(scanParts[0]);
				outlineNumInput.setText(scanParts[1]);
			} catch (Exception e) {
				LogUtils.i(e.toString());
			}
		}
	}

	/**
	 * 添加车位锁弹出页面
	 */
	public void popuWindow() {
		// The mask dims the screen behind the popup and is hidden again by the dismiss listener
		// below.
		maskView.setVisibility(View.VISIBLE);
		View view = hostActivity.getLayoutInflater().inflate(
				R.layout.add_parking_lock, null);
		scanButton = (TextView) view
				.findViewById(R.id.add_parking_lock_layout_erweima);
		deviceNameInput = (EditText) view
				.findViewById(R.id.add_parking_lock_layout_parking_lock_name);
		deviceNumInput = (EditText) view
				.findViewById(R.id.add_parking_lock_layout_parking_lock_num);
		outlineNumInput = (EditText) view
				.findViewById(R.id.add_parking_lock_layout_parking_lock_outlinenum);
		confirmButton = (TextView) view
				.findViewById(R.id.add_parking_lock_layout_parking_lock_ok);
		// 点击二维码扫描
		scanButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(hostActivity, ScanActivity.class);
				// 发起扫描
				startActivityForResult(intent, MineParkingLockFragment.scanRequestCode);
			}
		});
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The checks run in order: name, then device number, then offline code. The first
				// empty field shows a toast and stops the submit. pendingParking is kept so
				// AddDeviceCallback can add it to the list once the server accepts it.
				pendingParking = new ParkingLockEntity();
				if (StringUtils.isEmpty(deviceNameInput.getText().toString()
						.trim())) {
					showToast("请输入设备备注名", hostActivity);
					return;
				}
				if (StringUtils.isEmpty(deviceNumInput.getText().toString()
						.trim())) {
					showToast("请输入设备号", hostActivity);
					return;
				}
				if (StringUtils.isEmpty(outlineNumInput.getText().toString()
						.trim())) {
					showToast("请输入设备离线码", hostActivity);
					return;
				}
				// 添加一个车位锁
				pendingParking.setDeviceName(deviceNameInput.getText()
						.toString().trim());
				pendingParking.setDeviceNum(deviceNumInput.getText().toString()
						.trim());
				pendingParking.setOutlineNum(outlineNumInput.getText()
						.toString().trim());
				submitAddDevice();
			}
		});
		// The last argument makes the popup focusable so its EditTexts can take keyboard input.
		popupWindow = new PopupWindow(view,  // 主界面展示View
				LinearLayout.LayoutParams.MATCH_PARENT,  // 宽度
				LinearLayout.LayoutParams.WRAP_CONTENT, // 高度
				true);
		popupWindow.setInputMethodMode(1);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable()); // 设置背景透明
		popupWindow.setAnimationStyle(R.style.AnimBottom);
		popupWindow.setSoftInputMode(0x00000010);// 必须加上这句软键盘才会顶起弹出框
		// 设置从底部进入
		popupWindow.showAtLocation(rootLayout, Gravity.CENTER, 0, 0);
		// Runs however the popup closes, whether by an outside touch, the back key or a callback's
		// dismiss, so the mask never stays visible.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				maskView.setVisibility(View.GONE);
			}
		});
	}
	
	/**
	 * 修改车位锁弹出页面
	 */
	public void updatePopuWindow() {
		// Relies on selectedPosition from an earlier long press. The form is pre-filled with that
		// row's current name.
		maskView.setVisibility(View.VISIBLE);
		View view = hostActivity.getLayoutInflater().inflate(
				R.layout.update_parking_lock_name, null);
		renameInput = (EditText) view
				.findViewById(R.id.update_parking_lock_name_layout_parking_lock_name);
		renameInput.setText(parkingLocks.get(selectedPosition).getDeviceName());
		renameButton = (TextView) view
				.findViewById(R.id.update_parking_lock_name_layout_parking_lock_update);
		renameButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (StringUtils.isEmpty(renameInput.getText().toString().trim())) {
					showToast("请输入设备备注名", hostActivity);
					return;
				}
				submitRename();
			}
		});
		popupWindow = new PopupWindow(view,  // 主界面展示View
				LinearLayout.LayoutParams.MATCH_PARENT,  // 宽度
				LinearLayout.LayoutParams.WRAP_CONTENT, // 高度
				true);
		popupWindow.setInputMethodMode(1);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable()); // 设置背景透明
		popupWindow.setAnimationStyle(R.style.AnimBottom);
		popupWindow.setSoftInputMode(0x00000010);// 必须加上这句软键盘才会顶起弹出框
		// 设置从底部进入
		popupWindow.showAtLocation(rootLayout, Gravity.CENTER, 0, 0);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				maskView.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * 添加车位锁
	 */
	void submitAddDevice() {
		// The server's answer carries the device's app_mac, which AddDeviceCallback stores on
		// pendingParking.
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", loadUserEntity(hostActivity)
				.getUserId());
		map.put("device_name", pendingParking.getDeviceName());
		map.put("device_info", pendingParking.getDeviceNum());
		new AddDeviceCallback(hostActivity, getResources().getString(
				R.string.please_wait_a_latter), true, true)
				.getJsonObjectRequest("https://api.example/app/index.php?s=/Jmobile/CarLock/addDevice", map);
	}
	
	/**
	 * Calls the same endpoint as refreshParkingList. The only difference is the fourth constructor
	 * argument, here taken from the caller.
	 */
	private void loadParkingList(final boolean isRefresh) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", loadUserEntity(hostActivity).getUserId());
		new ParkingListCallback(
				hostActivity,
				getResources().getString(R.string.please_wait_a_latter),
				true, isRefresh).getJsonObjectRequest("https://api.example/app/index.php?s=/Jmobile/CarLock/myLists", map);
	}

	private void refreshParkingList() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", loadUserEntity(hostActivity).getUserId());
		new ParkingListCallback(
				hostActivity,
				getResources().getString(R.string.please_wait_a_latter),
				true, true).getJsonObjectRequest("https://api.example/app/index.php?s=/Jmobile/CarLock/myLists", map);
	}

	/**
	 * Only switches to the empty view and never back. Callers that have rows make the list visible
	 * themselves, as ParkingListCallback.onSuccess does before calling this.
	 */
	public void displayValues() {
		if (parkingLocks == null || parkingLocks.size() < 1) {
			noDataLayout.setVisibility(View.VISIBLE);
			listContainer.setVisibility(View.GONE);
		}
		parkingAdapter.setList(parkingLocks);
	}

	// 确认删除的的dailog
	private void showDeleteDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(hostActivity);
		builder.setTitle("删除车位锁信息");
		builder.setMessage("您确定要删除这个车位锁信息吗？");
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						submitDelete();
						dialog.dismiss();
					}
				});
		AlertDialog ad = builder.create();
		ad.show();
	}

	/**
	 * Sends the server id of the entry at selectedPosition, not its list index.
	 */
	void submitDelete() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", loadUserEntity(hostActivity).getUserId());
		map.put("device_id", parkingLocks.get(selectedPosition).getId());
		new DeleteDeviceCallback(hostActivity, getResources().getString(
				R.string.please_wait_a_latter), true, true)
				.getJsonObjectRequest("https://api.example/app/index.php?s=/Jmobile/CarLock/del", map);
	}
	
	void submitRename() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", loadUserEntity(hostActivity).getUserId());
		map.put("device_id", parkingLocks.get(selectedPosition).getId());
		map.put("device_name", renameInput.getText().toString().trim());
		new ModifyNameCallback(hostActivity, getResources().getString(
				R.string.please_wait_a_latter), true, true)
				.getJsonObjectRequest("https://api.example/app/index.php?s=/Jmobile/CarLock/modifyDeviceName", map);
	}

	/**
	 * Reads data.app_mac from the reply. If the reply cannot be parsed, lastError is set and
	 * onSuccess returns without changing anything.
	 */
	private class AddDeviceCallback extends ApiRequest<String> {

		public AddDeviceCallback(Activity hostActivity, String message,
                                 boolean cancelable, boolean showErrorMessage) {
			super(hostActivity, message, cancelable, showErrorMessage);
		}

		@Override
		public String parJson(JSONObject response) {
			String info = null;
			try {
				JSONObject data = response.getJSONObject("data");
				info = data.getString("app_mac");
			} catch (JSONException e) {
				e.printStackTrace();
				lastError =  new VolleyError("JSON解析错误");
			}
			return info;
		}

		@Override
		public void onSuccess(String result) {
			if (lastError != null || result == null) {
				return;
			}
			// 设备添加成功后

			pendingParking.setMac(result);
			if(parkingLocks == null){
				parkingLocks = new ArrayList<ParkingLockEntity>();
			}
			parkingLocks.add(pendingParking);
			// 重新设置数据储存本地
			setParking(parkingLocks);
			// 刷新数据
			parkingAdapter.setList(parkingLocks);
			parkingAdapter.notifyDataSetChanged();
			// popupWindow is the add form here, since the add form was the last popup shown.
			popupWindow.dismiss();
			loadParkingList(false);
			if (parkingLocks.size() != 0) {
				noDataLayout.setVisibility(View.GONE);
				listContainer.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onFailed(VolleyError error) {
			MineParkingLockFragment.this.showToast(error.getMessage(), activity);
		}
	}

	/**
	 * Builds one entity per element of the "data" array. A JSON error keeps the entities parsed
	 * before it and sets no lastError. For example, a reply without "data" yields an empty list,
	 * so onSuccess saves it and displayValues switches to the empty view.
	 */
	private class ParkingListCallback extends ApiRequest<List<ParkingLockEntity>> {

		public ParkingListCallback(Activity hostActivity, String message,
				boolean cancelable, boolean showErrorMessage) {
			super(hostActivity, message, cancelable, showErrorMessage);
		}

		@Override
		public List<ParkingLockEntity> parJson(JSONObject response) {
			List<ParkingLockEntity> info = new ArrayList<ParkingLockEntity>();
			try {
				JSONArray data = response.getJSONArray("data");
				for (int i = 0; i < data.length(); i++) {
					JSONObject o = data.getJSONObject(i);
					ParkingLockEntity entity = new ParkingLockEntity();
					entity.setId(o.getString("id"));
					entity.setDeviceName(o.getString("device_name"));
					entity.setDeviceNum(o.getString("device_num"));
					entity.setOutlineNum(o.getString("outline_num"));
					entity.setMac(o.getString("app_mac"));
					info.add(entity);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return info;
		}

		@Override
		public void onSuccess(List<ParkingLockEntity> result) {
			if (lastError != null || result == null) {
				return;
			}
			// 如果有数据就储存本地
			setParking(result);
			// The list view is shown first, and displayValues switches back to the empty view if
			// the result has no rows.
			noDataLayout.setVisibility(View.GONE);
			listContainer.setVisibility(View.VISIBLE);
			parkingLocks = result;
			displayValues();
		}

		@Override
		public void onFailed(VolleyError error) {
			// Cached rows stay on screen after a failure, and the empty view appears only when
			// there are none. The "add" extra reopens the add form only on this failure path.
			if (parkingLocks == null || parkingLocks.size() < 1) {
				noDataLayout.setVisibility(View.VISIBLE);
				listContainer.setVisibility(View.GONE);
			}
			if ("1".equals(activity.getIntent().getStringExtra("add"))) {
				popuWindow();
			}
		}
	}

	/**
	 * Reads the top-level "info" string, so a reply without it sets lastError and the local list
	 * is left as it was.
	 */
	private class DeleteDeviceCallback extends ApiRequest<String> {

		public DeleteDeviceCallback(Activity hostActivity, String message,
				boolean cancelable, boolean showErrorMessage) {
			super(hostActivity, message, cancelable, showErrorMessage);
		}

		@Override
		public String parJson(JSONObject response) {
			String info = null;
			try {
				info = response.getString("info");
			} catch (JSONException e) {
				e.printStackTrace();
				lastError =  new VolleyError("JSON解析错误");
			}
			return info;
		}

		@Override
		public void onSuccess(String result) {
			if (lastError != null || result == null) {
				return;
			}
			// 更改界面
			bottomBar.setVisibility(View.GONE);
			bottomMaskView.setVisibility(View.GONE);
			selectedItemView.setBackgroundResource(R.drawable.mine_set_selector);
			// 删除本地缓存数据
			parkingLocks.remove(selectedPosition);
			// 重新设置数据储存本地
			setParking(parkingLocks);
			// 刷新数据
			parkingAdapter.setList(parkingLocks);
			if (parkingLocks == null || parkingLocks.size() < 1) {
				noDataLayout.setVisibility(View.VISIBLE);
				listContainer.setVisibility(View.GONE);
			}
		}

		@Override
		public void onFailed(VolleyError error) {
			MineParkingLockFragment.this.showToast(error.getMessage(), activity);
		}
	}
	
	/**
	 * Like DeleteDeviceCallback, it treats a readable top-level "info" as success.
	 */
	private class ModifyNameCallback extends ApiRequest<String> {

		public ModifyNameCallback(Activity hostActivity, String message,
				boolean cancelable, boolean showErrorMessage) {
			super(hostActivity, message, cancelable, showErrorMessage);
		}

		@Override
		public String parJson(JSONObject response) {
			String info = null;
			try {
				info = response.getString("info");
			} catch (JSONException e) {
				e.printStackTrace();
				lastError =  new VolleyError("JSON解析错误");
			}
			return info;
		}

		@Override
		public void onSuccess(String result) {
			if (lastError != null || result == null) {
				return;
			}
			// 更改界面
			parkingLocks.get(selectedPosition).setDeviceName(renameInput.getText().toString().trim());
			// 重新设置数据储存本地
			setParking(parkingLocks);
			// 刷新数据
			parkingAdapter.setList(parkingLocks);
			parkingAdapter.notifyDataSetChanged();
			popupWindow.dismiss();
			bottomBar.setVisibility(View.GONE);
			bottomMaskView.setVisibility(View.GONE);
			selectedItemView.setBackgroundResource(R.drawable.mine_set_selector);
		}

		@Override
		public void onFailed(VolleyError error) {
			MineParkingLockFragment.this.showToast(error.getMessage(), activity);
		}
	}
}
