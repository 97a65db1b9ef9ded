/*
 * Shows one device's power button and a timer shortcut, with colours for the on and off states.
 * bindViews reads the device identifiers from the host intent and takes the starting value from
 * LocalDataApi's cached DeviceStatus. Taps on the power button call DeviceControlApi, and the
 * styling changes only when the result is 0. The settings screen is opened with request code 123,
 * and its result can close the host activity. onActivityCreated and onResume switch to the grey
 * styling whenever the cached status reports the device offline.
 */
package com.draroren.loulilouwai.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draroren.loulilouwai.R;
import com.zenlavex.homemate.api.DeviceApi;
import com.zenlavex.homemate.api.DeviceControlApi;
import com.zenlavex.homemate.api.LocalDataApi;
import com.zenlavex.homemate.api.listener.BaseResultListener;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.event.BaseEvent;

/**
 * Power switch screen for one device. powerValue 0 shows the blue "open" styling
 * (showOpenState). Any other value, or an offline device, shows the grey styling
 * (showClosedState).
 */
@SuppressLint("ValidFragment")
public class DeviceControlFragment extends BaseFragment {

	private ImageView	powerButton;
	private TextView buttonName;
	private LinearLayout timeButton;
	private TextView	timeText,
			deleteText;
	private RelativeLayout parentLayout;
	private ImageView timeIcon;
	/**
	 * Holds the power state for the tap handler; a callback writes it and the next tap reads it.
	 */
	int	powerValue;
	private String userTel;
	/**
	 * These identifiers are null until bindViews reads them from the intent, so any status lookup
	 * must run after it.
	 */
	String	uid;
	String	deviceId;
	String	deviceName;
	private String	deviceType;
	private String	irDeviceId;
	private String	roomId;

	public DeviceControlFragment() {
		super();
	}

	public DeviceControlFragment(Activity activity) {
		hostActivity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(R.layout.layout_devicecontrol, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		userTel = loadUserEntity(hostActivity).getUserTel();
		setTitle("我的设备");
		setLeftBtnVisible();
		setRightImgBtnVisible();
		setTitleNoLine();
		bindViews();
		// This offline check must follow bindViews, which sets uid and deviceId and binds the
		// views that showClosedState styles.
		DeviceStatus mDeviceStatus = LocalDataApi.getDeviceStatus(uid, deviceId);
		if(mDeviceStatus!=null && mDeviceStatus.getOnline()==0){
			showClosedState();
			return;
		}
	}

	@Override
	public void rightImgBtnOnclick() {
		super.rightBtnOnclick();
		Intent intent = new Intent(hostActivity, SDSettingActivity.class);
		intent.putExtra("uid", uid);
		intent.putExtra("deviceid", deviceId);
		intent.putExtra("devicename", deviceName);
		intent.putExtra("devicetype", deviceType);
		intent.putExtra("roomid", roomId);
		intent.putExtra("irdeviceid", irDeviceId);
		// The code 123 is the one onActivityResult checks.
		startActivityForResult(intent, 123);
	}

	private void bindViews() {
		View	view = getView();
		powerButton = (ImageView) view.findViewById(R.id.bt);
		buttonName = (TextView) view.findViewById(R.id.bt_name);
		timeButton = (LinearLayout) view.findViewById(R.id.bt_time);
		timeText = (TextView) view.findViewById(R.id.txt_time);
		timeIcon = (ImageView) view.findViewById(R.id.ico_time);
		parentLayout = (RelativeLayout) view.findViewById(R.id.parent);
		deleteText = (TextView) view.findViewById(R.id.bt_delete);
		uid = hostActivity.getIntent().getStringExtra("uid");
		deviceId = hostActivity.getIntent().getStringExtra("deviceid");
		deviceName = hostActivity.getIntent().getStringExtra("devicename");
		deviceType = hostActivity.getIntent().getStringExtra("devicetype");
		irDeviceId = hostActivity.getIntent().getStringExtra("irdeviceid");
		roomId = hostActivity.getIntent().getStringExtra("roomid");
		DeviceStatus status = LocalDataApi.getDeviceStatus(uid, deviceId);
		// With no cached status the value defaults to 0, so the screen starts in the blue styling.
		if (status != null) {
			powerValue = status.getValue1();
		} else {
			powerValue = 0;
		}
		if (powerValue == 0) {
			showOpenState();
		} else {
			showClosedState();
		}

		powerButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// The cached status is read again on each tap, so a device that went offline after
				// the screen opened is refused with a toast.
				DeviceStatus status = LocalDataApi.getDeviceStatus(uid, deviceId);
				if (status != null && status.getOnline() == 0) {
					showToast("该设备已离线", hostActivity);
					return;
				}
				if (powerValue == 0) {
					// Only a successful result (0) sets powerValue to 1 and applies the grey
					// styling, so the next tap takes the other branch; a failure keeps both.
					DeviceControlApi.deviceClose(uid, deviceId, 10, new BaseResultListener() {

						@Override
						public void onResultReturn(BaseEvent event) {
							if (event.getResult() == 0) {
								powerValue = 1;
								showClosedState();
							}
						}
					});
				} else {
					DeviceControlApi.deviceOpen(uid, deviceId, 0, new BaseResultListener() {

						@Override
						public void onResultReturn(BaseEvent event) {
							// Mirror of the branch above: on success powerValue goes back to 0 with
							// the blue styling.
							if (event.getResult() == 0) {
								powerValue = 0;
								showOpenState();
							}
						}
					});
				}
			}
		});
		
		timeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(hostActivity, DeviceTimeActivity.class);
				intent.putExtra("uid", uid);
				intent.putExtra("deviceid", deviceId);
				intent.putExtra("devicename", deviceName);
				startActivity(intent);
			}
		});

	}

	void showOpenState() {
		powerButton.setImageDrawable(getResources().getDrawable(R.drawable.ico_open));
		parentLayout.setBackgroundColor(getResources().getColor(R.color.sm_blue));
		setTitleBgColor(getResources().getColor(R.color.sm_blue),getResources().getColor(R.color.white));
		timeButton.setBackgroundColor(getResources().getColor(R.color.sm_deepblue));
		timeIcon.setImageDrawable(getResources().getDrawable(R.drawable.ico_timew));
		timeText.setTextColor(getResources().getColor(R.color.white));
		setLeftBtnBg(R.drawable.sm_leftw);
		setRightImgBtnBg(R.drawable.sm_rightw);
	}

	void showClosedState() {
		powerButton.setImageDrawable(getResources().getDrawable(R.drawable.ico_close));
		parentLayout.setBackgroundColor(getResources().getColor(R.color.sm_grey));
		setTitleBgColor(getResources().getColor(R.color.sm_grey),getResources().getColor(R.color.black));
		timeButton.setBackgroundColor(getResources().getColor(R.color.white));
		timeIcon.setImageDrawable(getResources().getDrawable(R.drawable.ico_timeb));
		timeText.setTextColor(getResources().getColor(R.color.sm_blue));
		setLeftBtnBg(R.drawable.sm_leftb);
		setRightImgBtnBg(R.drawable.sm_rightb);
		
	}

	/**
	 * Calls DeviceApi.devicePropertyReport with null and false; DeviceControlActivity runs this
	 * just before it finishes.
	 */
	public void clearChange() {
		DeviceApi.devicePropertyReport(null, false);
	}



	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 123) {
			// Result 11 with "delete" set to true, or result 12 with "update" set to true, closes
			// the host activity; any other pair leaves the screen open.
			if (resultCode == 11 && data.getBooleanExtra("delete", false)) {
				hostActivity.finish();
			}
		}
		if (requestCode == 123) {
			if (resultCode == 12 && data.getBooleanExtra("update", false)) {
				hostActivity.finish();
			}
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Switches to the grey styling on resume if the device is offline; an online device keeps
		// its current styling.
		DeviceStatus mDeviceStatus = LocalDataApi.getDeviceStatus(uid, deviceId);
		if(mDeviceStatus!=null && mDeviceStatus.getOnline()==0){
			showClosedState();
		}
	}

}
