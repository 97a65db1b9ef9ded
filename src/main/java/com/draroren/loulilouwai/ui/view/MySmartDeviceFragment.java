/*
 * Shows the devices of the current family, read from a local data API, in a grid. The screen
 * switches between a white "has devices" look and a blue "no devices" look. loadDevices runs on
 * every resume, and again when a screen started with request code 1 returns result 1996. Tapping a
 * device asks for its status, then opens one of three control screens chosen by device type,
 * passing the device's identifiers. userTel is captured in onActivityCreated before the first
 * resume uses it.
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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.ui.widget.adapter.DeviceListAdapter;
import com.draroren.loulilouwai.utils.LogUtils;
import com.zenlavex.homemate.api.LocalDataApi;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.data.DeviceType;
import com.zenlavex.homemate.model.family.FamilyManage;

import java.util.List;

@SuppressLint("ValidFragment")
public class MySmartDeviceFragment extends BaseFragment {
	/**
	 * The key passed to LocalDataApi.getAccount. loadDevices does nothing until an account exists
	 * for it.
	 */
	private String userTel;
	private DeviceListAdapter deviceAdapter;
	private ImageView addButton;
	private TextView setButton,buyDeviceButton;
	private RelativeLayout haveDeviceLayout;
	private LinearLayout noDeviceLayout;
	private GridView deviceGrid;
	/**
	 * Replaced on each loadDevices. The item-click listener reads this field at click time, so it
	 * always sees the latest list.
	 */
	List<Device>  deviceList;
	/**
	 * Set by the one-argument constructor, or taken from the host activity when it is null.
	 */
	Activity activity;

	public MySmartDeviceFragment() {

	}

	public MySmartDeviceFragment(Activity activity) {
		this.activity = activity;

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View contentView = inflater.inflate(R.layout.activity_mydevice, null);
		return contentView;
	}
	@SuppressLint("ResourceAsColor")
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Covers the no-argument constructor, which leaves activity unset.
		if (activity == null) {
			activity = getActivity();
		}
		setTitle("我的设备");
		setLeftBtnVisible();
		setTitleNoLine();
		setLeftBtnBg(R.drawable.sm_leftw);
		// The screen starts in the blue no-device look. loadDevices switches to white once devices
		// are found.
		setStatusBarColor(R.color.sm_blue);
		setTitleBgColor(getResources().getColor(R.color.sm_blue), getResources().getColor(R.color.white));
		userTel = loadUserEntity(activity).getUserTel();
		bindViews();
		setClickListeners();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloading on each resume picks up devices changed on other screens.
		loadDevices();

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The settings screen and the add screen are both started with code 1. Either one reloads
		// the list only when it returns result 1996.
		if (requestCode == 1 && resultCode == 1996) {
			loadDevices();
		}
	}

	private void bindViews() {
		View contentView=getView();
		buyDeviceButton=(TextView)contentView.findViewById(R.id.mydevice_buy_device_btn);
		deviceGrid = (GridView) contentView.findViewById(R.id.device_grid);
		haveDeviceLayout=(RelativeLayout)contentView.findViewById(R.id.havedevice);
		setButton=(TextView)contentView.findViewById(R.id.mydevice_set);
		noDeviceLayout=(LinearLayout)contentView.findViewById(R.id.nodevice);
		deviceAdapter = new DeviceListAdapter(activity);
		addButton=(ImageView)contentView.findViewById(R.id.bt_add);
		deviceGrid.setAdapter(deviceAdapter);
	}

	private void setClickListeners() {
		setButton.setOnClickListener(this);
		addButton.setOnClickListener(this);
		buyDeviceButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.mydevice_set: {
			Intent intent = new Intent(activity, MyDeviceSettingActivity.class);
			startActivityForResult(intent, 1);
		}
			break;
		case R.id.mydevice_buy_device_btn: {
			startActivity(new Intent(activity, GoodsAcitivty.class));
			// The host activity is closed after the goods screen starts, so back does not return
			// here.
			activity.finish();
		}
			break;
		case R.id.bt_add: {
			Intent intent = new Intent(activity, AddDeviceChoiceTypeActivity.class);
			startActivityForResult(intent, 1);
		}
			break;
		default:
			break;
		}
	}

	@Override
	public void rightBtnOnclick() {
		super.rightBtnOnclick();
		Intent intent = new Intent(activity, AddDeviceChoiceTypeActivity.class);
		startActivityForResult(intent, 1);
	}
	
	private void loadDevices() {

		// With no stored account for userTel, nothing changes, and the views keep their previous
		// state.
		if(LocalDataApi.getAccount(userTel)!=null){
			String accountid=LocalDataApi.getAccount(userTel).getUserId();
			LogUtils.i(userTel+"--------" + accountid);
			// Devices for the current family, requested with a null room argument.
			deviceList = LocalDataApi.getDevicesByRoom(FamilyManage.getCurrentFamilyId(), null);
			if(deviceList.size()> 0){
				setRightBtnVisible();
				haveDeviceLayout.setVisibility(View.VISIBLE);
				noDeviceLayout.setVisibility(View.GONE);
				// The flag is set before setStatusBar is called, so the status bar switches to the
				// white style.
				whiteStatusBar=true;
				setStatusBar();
				setTitleBgColor(getResources().getColor(R.color.white), getResources().getColor(R.color.black));
				setLeftBtnBg(R.drawable.back_selector);
				setRightBtnText("添加");
				setRightBtnVisible();
				deviceAdapter.setList(deviceList);
				// A new listener is attached on each load with devices. It looks items up through
				// the field, not through a captured list.
				deviceGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						
						// The row id, cast to int, is used as the index into deviceList.
						LocalDataApi.getDeviceStatus(MySmartDeviceFragment.this.deviceList.get((int)id).getUid(), MySmartDeviceFragment.this.deviceList.get((int)id).getDeviceId());
						
						Intent intent;
						// Both curtain types open the curtain screen and the RGB type opens the
						// lamp screen. Every other type opens the generic control screen.
						if(MySmartDeviceFragment.this.deviceList.get((int)id).getDeviceType() == DeviceType.CURTAIN|| MySmartDeviceFragment.this.deviceList.get((int)id).getDeviceType() == DeviceType.CURTAIN_PERCENT){  //窗帘设备
							intent = new Intent(activity, DeviceCurtainTVControlActivity.class);
						}
						else if(MySmartDeviceFragment.this.deviceList.get((int)id).getDeviceType() == DeviceType.RGB){  //LED调光设备
							intent = new Intent(activity, DeviceRGBLampControlActivity.class);
						}
						else{
							intent = new Intent(activity, DeviceControlActivity.class);
						}
						intent.putExtra("uid",MySmartDeviceFragment.this.deviceList.get((int)id).getUid());
						intent.putExtra("deviceid", MySmartDeviceFragment.this.deviceList.get((int)id).getDeviceId());
						intent.putExtra("devicename", MySmartDeviceFragment.this.deviceList.get((int)id).getDeviceName());
						// The device type is sent as a string by concatenating it with an empty
						// string.
						intent.putExtra("devicetype",""+MySmartDeviceFragment.this.deviceList.get((int)id).getDeviceType());
						intent.putExtra("roomid",MySmartDeviceFragment.this.deviceList.get((int)id).getRoomId());
						intent.putExtra("irdeviceid",MySmartDeviceFragment.this.deviceList.get((int)id).getIrDeviceId());
						intent.putExtra("extAddr",MySmartDeviceFragment.this.deviceList.get((int)id).getExtAddr());
						startActivity(intent);
					}
				});
			}else{
				// With no devices, the blue look returns and the right title button is hidden.
				setLeftBtnBg(R.drawable.sm_leftw);
				setRightBtnInVisible();
				noDeviceLayout.setVisibility(View.VISIBLE);
				haveDeviceLayout.setVisibility(View.GONE);
				setStatusBarColor(R.color.sm_blue);
				setTitleBgColor(getResources().getColor(R.color.sm_blue), getResources().getColor(R.color.white));
			}
		}
		
	}

}
