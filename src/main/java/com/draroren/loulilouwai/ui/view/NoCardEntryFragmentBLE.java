/*
 * Runs the keyless door-entry screen. A tap on the door row loads the doors saved in the
 * "doorinfo" preferences and starts a timed Bluetooth LE scan. Once an advertised device name
 * matches a saved door, it records the opening with the server and hands off to OpenDoorActivity.
 * The scanning flag is shared by onClick, setScanning, the timeout runnable, the dialog's cancel
 * listener and the scan callback, and keeps a second tap from restarting a running scan. If
 * Bluetooth is off, startBLE asks the user to enable it, and onActivityResult calls startBLE again
 * on success.
 */
package com.draroren.loulilouwai.ui.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.entity.DoorEntity;
import com.draroren.loulilouwai.core.request.ApiRequest;
import com.draroren.loulilouwai.ez.widget.LoadingDialog;
import com.draroren.loulilouwai.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
@TargetApi(18)
public class NoCardEntryFragmentBLE extends BaseFragment {
	private LinearLayout parentLayout;
	private Button    propertyPhoneLayout;
	private LinearLayout    cellDoorLayout;
	private Button    securityPhoneButton;
	private TextView                      propertyTelView;
	/**
	 * Rebuilt from preferences on each tap that finds saved doors; matchDevice searches it, so it
	 * must be set before the scan reports devices.
	 */
	public List<DoorEntity> doorEntities;
	/**
	 * Set from the matched device and passed to OpenDoorActivity as the "address" extra, while
	 * deviceName goes as "name".
	 */
	String deviceAddress;
	String deviceName;

	public NoCardEntryFragmentBLE(){ }
	/**
	 * In this class only this constructor sets hostActivity, which supplies the preferences,
	 * system services and intents used below.
	 */
	public NoCardEntryFragmentBLE(Activity activity) {
		hostActivity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(R.layout.nocardentry_layout, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setTitle(R.string.no_card_entry);
		setLeftBtnVisible();
		setRightBtnText("开门记录");
		setRightBtnVisible();
		// bindViews must run before setClickListeners, which attaches listeners to the views that
		// bindViews assigns; getView is available here because onCreateView has already returned
		// the layout.
		bindViews();
		setClickListeners();
		getUserInfo(hostActivity);
	}

	@Override
	public void rightBtnOnclick() {
		super.rightBtnOnclick();
		Intent intent = new Intent(hostActivity , OpenRecordListActivity.class);
		startActivity(intent);
	}

	private void bindViews() {
		View view = getView();
		propertyPhoneLayout = (Button) view.findViewById(R.id.nocard_property_phone_layout);
		cellDoorLayout = (LinearLayout) view.findViewById(R.id.nocard_cell_door_layout);
		securityPhoneButton = (Button) view.findViewById(R.id.nocard_security_phone_btn);

		parentLayout = (LinearLayout) view.findViewById(R.id.parent);
		propertyTelView = (TextView)view.findViewById(R.id.property_tel);
		// Shows the property phone number from the stored user entity, the same number the
		// property button dials.
		propertyTelView.setText(loadUserEntity(hostActivity).getPropertyTel());
	}

	private void setClickListeners() {
		propertyPhoneLayout.setOnClickListener(this);
		cellDoorLayout.setOnClickListener(this);
		securityPhoneButton.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch(v.getId()) {
			case R.id.nocard_cell_door_layout:
				// While a scan runs, further taps are ignored, so the scan and its timeout are not
				// restarted; otherwise canOpen is rearmed for the new attempt.
				if(!scanning) {
					canOpen = true;
					// A null list means the stored door count is zero or absent, so the tap falls
					// through to the message below instead of scanning.
					if(loadDoorEntities() != null) {
						doorEntities = loadDoorEntities();
						startBLE();
						break;
					}
					// getDoorMessage returns this same text when "msg" is unset, so only
					// that text goes to tell. Any other stored message goes to
					// toPayPropertyCharges.
					if("你所在的小区暂不支持该功能".equals(getDoorMessage())) {
						tell(hostActivity , getDoorMessage());
					} else {
						toPayPropertyCharges(hostActivity, getDoorMessage());
					}
				}
				break;
			case R.id.nocard_security_phone_btn:
				callPhone(loadUserEntity(hostActivity).getSecurityStaffTel(), hostActivity);
				break;
			case R.id.nocard_property_phone_layout:
				callPhone(loadUserEntity(hostActivity).getPropertyTel(), hostActivity);
				break;
		}
	}

	private String getDoorMessage() {
		SharedPreferences sp = hostActivity.getSharedPreferences("doorinfo", Context.MODE_PRIVATE);
		return sp.getString("msg", "你所在的小区暂不支持该功能");
	}


	/**
	 * Rebuilds the door list from indexed keys: with num = 2 it reads device0/name0 and then
	 * device1/name1 into two entities in that order. It returns null, not an empty list, when num
	 * is 0 or missing. A negative num yields an empty list because the loop never runs. Absent
	 * device or name keys leave that field null.
	 */
	private List<DoorEntity> loadDoorEntities() {

		SharedPreferences sp = hostActivity.getSharedPreferences("doorinfo", Context.MODE_PRIVATE);
		List<DoorEntity> entities;
		if(sp.getInt("num", 0)  != 0) {
			int num = sp.getInt("num", 0);
			entities = new ArrayList<DoorEntity>();
			for(int i = 0; i < num; i++) {
				DoorEntity entity = new DoorEntity();
				entity.setDevice(sp.getString("device"+i, null));
				entity.setName(sp.getString("name"+i, null));
				entities.add(entity);
			}
		}else {
			entities = null;
		}
		return entities;
	}

	/**
	 * Request code for the enable-Bluetooth dialog; onActivityResult retries startBLE only when
	 * this code comes back with RESULT_OK.
	 */
	private static final int REQUEST_ENABLE_BT = 1;
	// Stops scanning after 10 seconds.
	private static final long SCAN_PERIOD = 10000;
	/**
	 * Created anew by each startBLE and dismissed when a door matches; cancelling it stops the
	 * scan.
	 */
	LoadingDialog loadingDialog;

	BluetoothAdapter bluetoothAdapter;
	/**
	 * True from setScanning(true) until a match, the timeout or a cancelled dialog stops the scan.
	 */
	boolean          scanning;
	/**
	 * Guards the hand-off so only the first match after a tap starts OpenDoorActivity.
	 */
	boolean canOpen      = true;
	/**
	 * Set by the callback on a match; the timeout reads it to decide whether to show the not-found
	 * message.
	 */
	boolean deviceFound = false;

	/**
	 * Checks BLE support and an enabled adapter, then starts the scan and shows a cancelable
	 * loading dialog. A failed check shows a message or opens the enable dialog, then returns
	 * without scanning.
	 */
	public void startBLE() {
		LogUtils.i("------------startBLE");
		if (!hostActivity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
			tell(hostActivity, "您的手机不支持该功能");
			return;
		}
		final BluetoothManager bluetoothManager =
				(BluetoothManager) hostActivity.getSystemService(Context.BLUETOOTH_SERVICE);
		bluetoothAdapter = bluetoothManager.getAdapter();
		// Ensures Bluetooth is available on the device and it is enabled. If not,
		// displays a dialog requesting user permission to enable Bluetooth.
		if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
			Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
			// The answer comes back in onActivityResult, which calls startBLE again when the user
			// agrees.
			startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
			return;
		}
		// setScanning(true) marks the scan as running, which the check below needs before it will
		// show the dialog.
		setScanning(true);
		loadingDialog = new LoadingDialog(hostActivity, android.R.style.Theme_Translucent_NoTitleBar);
		loadingDialog.setCancelable(true);
		loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// Clears the flag and stops the scan; the pending timeout then finds scanning
				// false and shows no message.
				scanning = false;
				setScanning(false);
			}
		});
		synchronized(loadingDialog) {
			// The dialog is shown only if the scan is still marked running.
			if(scanning) {
				loadingDialog.show();
			}
		}
	}

	/**
	 * With enable true, stops any scan in progress, replaces the pending timeout and starts a new
	 * scan; with false it only stops the scan. Example: a scan started at uptime 5000 ms gets its
	 * timeout at 15000 ms unless a later call removes it first.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	void setScanning(boolean enable) {

		if(enable) {
			if(scanning) {
				scanning = false;
				bluetoothAdapter.stopLeScan(leScanCallback);
			}
			// Stops scanning after a pre-defined scan period.
			handler.removeCallbacksAndMessages(leScanCallback);
			handler.postAtTime(new Runnable() {
				@Override
				public void run() {
					// Acts only if nothing else stopped the scan first, and shows the not-found
					// message only when no device matched.
					if(scanning) {
						scanning = false;
						bluetoothAdapter.stopLeScan(leScanCallback);
						if(!deviceFound) {
							tell(hostActivity, "未找到您可以开的门");
						}
					}
				}
			}, leScanCallback, SystemClock.uptimeMillis() + SCAN_PERIOD);

			// The flag is set before startLeScan so the callbacks and the timeout see the scan as
			// running.
			scanning = true;
			bluetoothAdapter.startLeScan(leScanCallback);
		}else {
			scanning = false;
			bluetoothAdapter.stopLeScan(leScanCallback);

		}
	}

	/**
	 * Bound to the looper of the thread that constructs the fragment; the scan timeouts run there.
	 */
	public final Handler handler = new Handler();
	/**
	 * Callbacks may arrive off the UI thread, so each is posted to it before touching fields, the
	 * dialog or activities. The same object is also the token for the timeout messages.
	 */
	BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {
		@Override
		public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
			hostActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// matchDevice also sets deviceName and equipmentNum, which the params and
					// intent below read.
					if (device != null && device.getName() != null && matchDevice(device.getName())) {

						// Recorded for the timeout, which then skips its not-found message.
						deviceFound = true;
						if (scanning) {
							bluetoothAdapter.stopLeScan(leScanCallback);
							scanning = false;
						}
						deviceAddress = device.getAddress();
						// The record request sends the same user id under two keys plus the
						// matched equipment number. Its reply does not affect the flow, since
						// InfoRequest.onSuccess does nothing.
						Map<String, String> params = new HashMap<>();
						params.put("user_uid", loadUserEntity(hostActivity).getUserId());
						params.put("user_id", loadUserEntity(hostActivity).getUserId());
						params.put("equipment_num", equipmentNum);
						String api = "https://app.example/portal/index.php?s=/Jmobile/Equipment/record";
						InfoRequest request = new InfoRequest(hostActivity, "", false, false);
						request.getJsonObjectRequest(api, params);

						if (loadingDialog!= null && loadingDialog.isShowing()) {
							loadingDialog.dismiss();
						}
						Intent intent = new Intent(hostActivity, OpenDoorActivity.class);
						intent.putExtra("name", deviceName);
						intent.putExtra("address", deviceAddress);
						// Only the first match since the last tap finds canOpen true and opens the
						// door screen; the host is then finished.
						if (canOpen) {
							canOpen = false;
							startActivity(intent);
							hostActivity.finish();
						}
					}
				}
			});
		}
	};


	/**
	 * Searches in order for the first door whose stored device equals the advertised name, and on
	 * a hit sets deviceName and equipmentNum. Example: doors ("A1","Gate") and ("B2","Lift") with
	 * name "B2" give deviceName "Lift", equipmentNum "B2" and true. A door with a null device
	 * never matches.
	 */
	boolean matchDevice(String device){
		boolean flag = false;
		for (int i = 0; i < doorEntities.size(); i++) {
			if (device.equals(doorEntities.get(i).getDevice())) {
				deviceName = doorEntities.get(i).getName();
				equipmentNum = doorEntities.get(i).getDevice();
				flag = true;
				break;
			}
		}
		return flag;
	}
	String equipmentNum;


	/**
	 * Safe to call when no dialog has been created yet or it is already dismissed.
	 */
	public void dismissLoadingDialog() {
		if(loadingDialog != null) {
			if(loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
		}
	}

	/**
	 * Restarts startBLE only when the enable-Bluetooth request returns RESULT_OK; a refusal leaves
	 * the screen idle.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if(requestCode == REQUEST_ENABLE_BT && resultCode == Activity.RESULT_OK) {
			startBLE();
		}
	}

	/**
	 * Sends the door-opening record. parJson returns the reply's "info" string, or null when that
	 * key is missing. A failed request shows the error message as a toast.
	 */
	class InfoRequest extends ApiRequest<String> {

		public InfoRequest(Activity activity, String tipString, boolean hasFooter, boolean loginInto) {
			super(activity, tipString, hasFooter, loginInto);
		}

		@Override
		public String parJson(JSONObject response) {
			String result = null;
			try {
				result = response.getString("info");
			} catch(JSONException e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		public void onFailed(VolleyError error) {
			showToast(error.getMessage(), activity);
		}

		@Override
		public void onSuccess(String result) {

		}
	}
}
