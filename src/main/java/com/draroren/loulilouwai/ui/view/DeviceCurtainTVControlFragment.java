/*
 * Shows a curtain control screen with open, stop and close buttons, a curtain image and a timer
 * entry, and sends curtain commands for one device. bindViews reads the device identifiers from
 * the host activity's intent and must run before setListener and the status lookup, since both
 * need the bound views and the uid and deviceId fields. onActivityCreated and onResume read the
 * cached DeviceStatus and highlight the button and image that match its value1. Each command click
 * first checks the cached online flag, then updates the highlight and sends the command, showing a
 * toast when the result code is non-zero. The settings button opens a screen for result, and its
 * delete or update results finish the host activity.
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
import android.widget.TextView;

import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.utils.LogUtils;
import com.zenlavex.homemate.api.DeviceApi;
import com.zenlavex.homemate.api.DeviceControlApi;
import com.zenlavex.homemate.api.LocalDataApi;
import com.zenlavex.homemate.api.listener.BaseResultListener;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.event.BaseEvent;

/**
 * Lint's ValidFragment check is suppressed because of the constructor taking the host activity;
 * the no-argument constructor leaves hostActivity unassigned, while onActivityCreated, bindViews
 * and the click handlers all read it.
 */
@SuppressLint("ValidFragment")
public class DeviceCurtainTVControlFragment extends BaseFragment {
	/**
	 * 用户
	 */
	private String userTel;
	/**
	 * Filled from the intent's "uid" extra in bindViews; it keys the status lookups in
	 * onActivityCreated, onResume and isOffline, while commands pass getUid(hostActivity) instead.
	 */
	private String uid;
	/**
	 * 设备编号
	 */
	private String deviceId;
	/**
	 * 设备名称
	 */
	private String deviceName;
	/**
	 * 设备种类
	 */
	private String deviceType;
	/**
	 * 红外设备id
	 */
	private String irDeviceId;
	/**
	 * 房间id
	 */
	private String roomId;

	/**
	 * 外部地址
	 */
	private String extAddr;

	/**
	 * 窗帘打开按钮
	 */
	private TextView openBtn;
	/**
	 * 窗帘停止按钮
	 */
	private TextView stopBtn;
	/**
	 * 窗帘关闭按钮
	 */
	private TextView closeBtn;
	/**
	 * 定时
	 */
	private LinearLayout timeButton;

	/**
	 * 窗帘图片
	 */
	private ImageView curtainImage;

	/**
	 * Status snapshot refreshed in onActivityCreated and onResume; its value1 picks the
	 * highlighted button.
	 */
	private DeviceStatus deviceStatus;
	private int value1;

	/**
	 * 构造函数
	 * 
	 * @param hostActivity
	 *            主视图
	 */
	@SuppressLint("ValidFragment")
	public DeviceCurtainTVControlFragment(Activity hostActivity) {
		super();
		// Used for intents, toasts, the user lookup and for finishing after a delete or update
		// result.
		this.hostActivity = hostActivity;
	}

	public DeviceCurtainTVControlFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Inflated with no parent, so nothing is attached here and the layout root's layout params
		// are not resolved against container.
		View view = inflater.inflate(R.layout.layout_device_curtain_tv_control,
				null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		userTel = loadUserEntity(hostActivity).getUserTel();
		setTitle("我的设备");
		setLeftBtnVisible();
		setRightImgBtnVisible();
		setRightImgBtnBg(R.drawable.set_selector);
		setTitleNoLine();
		// getView() is non-null only after onCreateView has returned, and bindViews also assigns
		// the uid and deviceId that the lookup below needs, so it must come before setListener and
		// the status read.
		bindViews();
		setListener();
		deviceStatus = LocalDataApi.getDeviceStatus(uid, deviceId);
		DeviceStatus deviceStatus = LocalDataApi.getDeviceStatus(uid, deviceId);
		// With no cached status the method returns before touching any view, leaving the layout's
		// default images and backgrounds.
		if (this.deviceStatus == null || deviceStatus == null) {
			return;
		}
		LogUtils.i(this.deviceStatus.getValue2() + "-----value1-----"
				+ this.deviceStatus.getValue1());

		// An offline device only gets the stop image; the button backgrounds keep whatever they
		// had.
		if (deviceStatus.getOnline() == 0) {
			curtainImage.setImageDrawable(getResources().getDrawable(
					R.drawable.curtain_tv_stop));
		} else {
			// value1 is matched exactly: 0 highlights close, 100 highlights open, and any other
			// value, for example 40, falls to the stop branch.
			if (this.deviceStatus.getValue1() == 0) {
				btnBackground();
				closeBtn.setBackgroundResource(R.drawable.yuan_btn_check);
				curtainImage.setImageDrawable(getResources().getDrawable(
						R.drawable.curtain_tv_close));
			} else if (this.deviceStatus.getValue1() == 100) {
				btnBackground();
				openBtn.setBackgroundResource(R.drawable.yuan_btn_check);
				curtainImage.setImageDrawable(getResources().getDrawable(
						R.drawable.curtain_tv_open));
			} else {
				btnBackground();
				stopBtn.setBackgroundResource(R.drawable.yuan_btn_check);
				curtainImage.setImageDrawable(getResources().getDrawable(
						R.drawable.curtain_tv_stop));
			}
		}
	}

	/**
	 * Resets all three buttons to the normal background so that a single one can be marked checked
	 * right after; every caller does that.
	 */
	public void btnBackground() {
		openBtn.setBackgroundResource(R.drawable.yuan_btn_normal);
		closeBtn.setBackgroundResource(R.drawable.yuan_btn_normal);
		stopBtn.setBackgroundResource(R.drawable.yuan_btn_normal);
	}

	/**
	 * Reads the cache on each call; when no status is cached the device counts as online, so
	 * commands are still sent.
	 */
	private boolean isOffline() {
		DeviceStatus status = LocalDataApi.getDeviceStatus(uid, deviceId);
		return status != null && status.getOnline() == 0;
	}

	/**
	 * All five views dispatch through this fragment's onClick by view id; the curtain image has no
	 * case there and ends in default.
	 */
	public void setListener() {
		openBtn.setOnClickListener(this);
		closeBtn.setOnClickListener(this);
		stopBtn.setOnClickListener(this);
		curtainImage.setOnClickListener(this);
		timeButton.setOnClickListener(this);
	}

	/**
	 * 编辑
	 */
	@Override
	public void rightImgBtnOnclick() {
		super.rightBtnOnclick();
		Intent intent = new Intent(hostActivity, ZigBeeSDSettingActivity.class);
		intent.putExtra("uid", uid);
		intent.putExtra("deviceid", deviceId);
		intent.putExtra("devicename", deviceName);
		intent.putExtra("devicetype", deviceType);
		intent.putExtra("roomid", roomId);
		intent.putExtra("irdeviceid", irDeviceId);
		intent.putExtra("extAddr", extAddr);
		// Request code 123 is what onActivityResult matches to recognise the return from this
		// settings screen.
		startActivityForResult(intent, 123);
	}

	/**
	 * 绑定视图
	 */
	private void bindViews() {
		View view = getView();
		curtainImage = (ImageView) view.findViewById(R.id.bt);
		timeButton = (LinearLayout) view.findViewById(R.id.bt_time);
		openBtn = (TextView) view.findViewById(R.id.open_btn);
		stopBtn = (TextView) view.findViewById(R.id.stop_btn);
		closeBtn = (TextView) view.findViewById(R.id.close_btn);
		uid = hostActivity.getIntent().getStringExtra("uid");
		deviceId = hostActivity.getIntent().getStringExtra("deviceid");
		deviceName = hostActivity.getIntent().getStringExtra("devicename");
		deviceType = hostActivity.getIntent().getStringExtra("devicetype");
		irDeviceId = hostActivity.getIntent().getStringExtra("irdeviceid");
		roomId = hostActivity.getIntent().getStringExtra("roomid");
		extAddr = hostActivity.getIntent().getStringExtra("extAddr");

		DeviceStatus deviceStatus = LocalDataApi.getDeviceStatus(
				getUid(hostActivity), deviceId);
		if (deviceStatus != null) {
			value1 = deviceStatus.getValue1();
		}
	}

	/**
	 * 清除改变
	 */
	public void clearChange() {
		DeviceApi.devicePropertyReport(null, false);
	}

	@Override
	public void onActivityResult(
			int requestCode, int resultCode, Intent data
	) {
		// Result code 11 with a true "delete" extra, or 12 with a true "update" extra, finishes
		// the host activity; any other combination keeps this screen open.
		super.onActivityResult(requestCode, resultCode, data);
		// 判断是哪个页面返回的
		if (requestCode == 123
				&& resultCode == 11) {
			boolean backFlag = data.getBooleanExtra("delete", false);
			if (backFlag) {
				hostActivity.finish();
			}
		}
		if (requestCode == 123
				&& resultCode == 12) {
			boolean backFlag = data.getBooleanExtra("update", false);
			if (backFlag) {
				hostActivity.finish();
			}
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// The timer screen gets uid, deviceid, devicename and devicetype, but not the room, IR
		// device or address extras.
		case R.id.bt_time:
			Intent intent = new Intent(hostActivity, DeviceTimeActivity.class);
			intent.putExtra("uid", uid);
			intent.putExtra("deviceid", deviceId);
			intent.putExtra("devicename", deviceName);
			intent.putExtra("devicetype", deviceType);
			startActivity(intent);
			break;
		case R.id.open_btn:
			if (isOffline()) {
				showToast("该设备已离线", hostActivity);
			} else {
				// The highlight and image change before the command result arrives and stay
				// changed on failure; only a toast reports a non-zero result.
				btnBackground();
				openBtn.setBackgroundResource(R.drawable.yuan_btn_check);
				curtainImage.setImageDrawable(getResources().getDrawable(
						R.drawable.curtain_tv_open));
				DeviceControlApi.curtainOpen(getUid(hostActivity), deviceId,
						100, 0, new BaseResultListener() {

							@Override
							public void onResultReturn(BaseEvent arg0) {
								// Any non-zero result code counts as failure.
								if (arg0.getResult() != 0) {
									showToast("动作失败", hostActivity);
								}
							}
						});
			}
			break;
		case R.id.close_btn:
			if (isOffline()) {
				showToast("该设备已离线", hostActivity);
			} else {
				btnBackground();
				closeBtn.setBackgroundResource(R.drawable.yuan_btn_check);
				curtainImage.setImageDrawable(getResources().getDrawable(
						R.drawable.curtain_tv_close));
				DeviceControlApi.curtainClose(getUid(hostActivity), deviceId, 0,
						0, new BaseResultListener() {

							@Override
							public void onResultReturn(BaseEvent arg0) {
								if (arg0.getResult() != 0) {
									showToast("动作失败", hostActivity);
								}
							}
						});
			}

			break;
		case R.id.stop_btn:
			if (isOffline()) {
				showToast("该设备已离线", hostActivity);
			} else {
				btnBackground();
				stopBtn.setBackgroundResource(R.drawable.yuan_btn_check);
				curtainImage.setImageDrawable(getResources().getDrawable(
						R.drawable.curtain_tv_stop));
				DeviceControlApi.curtainStop(getUid(hostActivity), deviceId,
						30, new BaseResultListener() {

							@Override
							public void onResultReturn(BaseEvent arg0) {
								if (arg0.getResult() != 0) {
									showToast("动作失败", hostActivity);
								}
							}
						});
			}

			break;

		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Repeats the onActivityCreated refresh so the highlight follows status changes made while
		// another screen, such as settings or the timer, was in front.
		deviceStatus = LocalDataApi.getDeviceStatus(uid, deviceId);
		DeviceStatus deviceStatus = LocalDataApi.getDeviceStatus(uid, deviceId);
		if (this.deviceStatus == null || deviceStatus == null) {
			return;
		}
		LogUtils.i(this.deviceStatus.getValue2() + "-----value1-----"
				+ this.deviceStatus.getValue1());
		if (deviceStatus.getOnline() == 0) {
			curtainImage.setImageDrawable(getResources().getDrawable(
					R.drawable.curtain_tv_stop));
		} else {
			if (this.deviceStatus.getValue1() == 0) {
				btnBackground();
				closeBtn.setBackgroundResource(R.drawable.yuan_btn_check);
				curtainImage.setImageDrawable(getResources().getDrawable(
						R.drawable.curtain_tv_close));
			} else if (this.deviceStatus.getValue1() == 100) {
				btnBackground();
				openBtn.setBackgroundResource(R.drawable.yuan_btn_check);
				curtainImage.setImageDrawable(getResources().getDrawable(
						R.drawable.curtain_tv_open));
			} else {
				btnBackground();
				stopBtn.setBackgroundResource(R.drawable.yuan_btn_check);
				curtainImage.setImageDrawable(getResources().getDrawable(
						R.drawable.curtain_tv_stop));
			}
		}
	}

}
