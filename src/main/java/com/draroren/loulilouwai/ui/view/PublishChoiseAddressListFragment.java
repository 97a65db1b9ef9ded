/*
 * Finds the device's position, lists it with nearby points of interest, and returns the one
 * tapped, or a no-location choice, to the calling activity. requestLocation starts a Baidu
 * LocationClient; each fix in LocationReceiver triggers reverse geocoding through
 * onLocationReceived and appends a row for the current address to poiList. onAddressResolved
 * appends the nearby POIs to the same poiList and posts message 0, whose handler redraws the list
 * and closes the loading dialog. The list tap and the no-address row both send a PositionEntity
 * under the key "address" with result code 2017 and finish the host activity; onDestroy stops the
 * location client.
 */
package com.draroren.loulilouwai.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.entity.PositionEntity;
import com.draroren.loulilouwai.ez.widget.LoadingDialog;
import com.draroren.loulilouwai.ui.widget.adapter.PoiListAdapter;
import com.draroren.loulilouwai.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择位置详情
 */
@SuppressLint("ValidFragment")
public class PublishChoiseAddressListFragment extends BaseFragment {
	
	/**
	 * 构造方法
	 * @param hostAtContext 父Activity.
	 */
	public PublishChoiseAddressListFragment(Activity hostAtContext) {
		super();
        this.hostActivity=hostAtContext;
	}
	
	public PublishChoiseAddressListFragment() {
		super();
	}

	LoadingDialog progressDialog;
	private ListView addressListView;
	/**
	 * Shared by the location callback and the reverse-geocode callback, which both append to it;
	 * the adapter is given this same list.
	 */
	private List<PoiInfo> poiList;
	PoiListAdapter addressAdapter;
	private LinearLayout noAddressLayout;
	private int locationType;
	private String address;
	private String province;
	private String city;
	private String district;

	public LocationClient locationClient = null;
	public BDLocationListener locationListener = new LocationReceiver();
	/**
	 * Created on the thread that constructs the fragment, the activity's onCreate thread, so
	 * messages are handled there; case 0 is posted only by onAddressResolved after the POIs are
	 * added.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				LogUtils.i("----------------","---------------------");
				addressAdapter.notifyDataSetChanged();
				// This is the only place code closes the loading dialog, so it stays up until a
				// reverse-geocode result arrives, unless the user cancels it.
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				break;

			default:
				break;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(R.layout.publish_choise_address_list_layout, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setTitle("选择位置");
		setLeftBtnVisible();
		bindViews();
		setClickListeners();
        requestLocation();
	}

	private void bindViews() {
		View view = getView();
		progressDialog = new LoadingDialog(hostActivity, android.R.style.Theme_Translucent_NoTitleBar);
		progressDialog.setCancelable(true);
		// Created empty before the location request starts, so the first fix's own address becomes
		// row 0.
		poiList=new ArrayList<PoiInfo>();
		
		addressListView=(ListView) view.findViewById(R.id.lv_location_nearby);
		addressAdapter=new PoiListAdapter(hostActivity,0);
		addressListView.setAdapter(addressAdapter);
        noAddressLayout=(LinearLayout) view.findViewById(R.id.publish_choise_address_list_layout_no_address);
        noAddressLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Choosing not to show a place still returns an entity: fixed text for name and
                // address and coordinates 0.0, 0.0.
                PositionEntity entity = new PositionEntity();
                entity.setAddress("不显示位置");
                entity.setName("不显示位置");
                entity.setLatitude(0.0);
                entity.setLongitude(0.0);

                Intent i = new Intent(hostActivity, PublishPostActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("address", entity);
                i.putExtras(bundle);
                hostActivity.setResult(2017, i);
                hostActivity.finish();
            }
        });
	}

	private void setClickListeners() {
		addressListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Reads the row by position from the adapter; the current-address row gets its
				// location from the fix, the others from the reverse-geocode POIs.
				PoiInfo poiInfo=(PoiInfo) addressAdapter.getItem(position);
                PositionEntity entity = new PositionEntity();
                entity.setAddress(poiInfo.address);
                entity.setName(poiInfo.name);
                entity.setLatitude(poiInfo.location.latitude);
                entity.setLongitude(poiInfo.location.longitude);

                Intent i = new Intent(hostActivity, PublishPostActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("address", entity);
                i.putExtras(bundle);
                hostActivity.setResult(2017, i);
                hostActivity.finish();
			}
		});
	}
	
	private void requestLocation(){
		// Without location permission nothing starts: no dialog, no client, and the list stays
		// empty.
		if (checkLocationPermission()) {
			progressDialog.show();
			addressAdapter.setCheckposition(0);
			//获取地理位置所在的省市区信息
			locationClient = new LocationClient(hostActivity);
			locationClient.registerLocationListener(locationListener); //注册监听函数
			LocationClientOption option = new LocationClientOption();
			option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
			option.setNeedDeviceDirect(true);
			option.setOpenGps(true);
			option.setAddrType("all");
			// Fixes use bd09ll latitude and longitude; the same values go to reverseGeocode and
			// into the returned PositionEntity.
			option.setCoorType("bd09ll");
			option.setIsNeedAddress(true);
			locationClient.setLocOption(option);
			locationClient.start();
		}
	}
	
	// 反地理解析的回调
	@Override
	protected void onAddressResolved(ReverseGeoCodeResult result) {
		super.onAddressResolved(result);
		// A null result or missing address detail shows a toast and posts no message, so the list
		// keeps only the fix rows.
		if (result == null || result.getAddressDetail() == null) {
			showToast("定位失败",getActivity());
		} else {
			if (result.getPoiList() != null) {
				// POIs are appended after the fix's own row, and they accumulate if several
				// results arrive.
				poiList.addAll(result.getPoiList());
			}
			// Posting through the handler moves the redraw and dialog dismissal onto the handler's
			// thread.
			Message msg=new Message();
			msg.what=0;
			handler.sendMessage(msg);
		}
	}

	// 定位的回调
	@Override
	protected void onLocationReceived(BDLocation location) {
		super.onLocationReceived(location);
		// 调用反地理解析
		reverseGeocode(location.getLatitude(), location.getLongitude());
	}
	
	/**
	 * 实现定位回调监听
	 */
	public class LocationReceiver implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// Geocoding is requested before this fix's own row is appended.
			if (location != null) {
				onLocationReceived(location);
				locationType = location.getLocType();
				LogUtils.i("mybaidumap","当前定位的返回值是："+ locationType);
				if (locationType == 161) {// 网络定位
					address = location.getAddrStr();
					LogUtils.i("mybaidumap","当前定位的地址是："+ address);
				}
				province = location.getProvince();
				city = location.getCity();
				district = location.getDistrict();
				
				LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
				PoiInfo addressPoi=new PoiInfo();
				addressPoi.address=location.getAddrStr();
				addressPoi.city=location.getCity();
				addressPoi.location=ll;
				addressPoi.name=location.getAddrStr();
				// Each callback appends one row, so repeated fixes add repeated current-address
				// rows.
				poiList.add(addressPoi);
				// The adapter is updated through runOnUiThread, so this callback can arrive on any
				// thread.
				hostActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						addressAdapter.setList(poiList);
						addressAdapter.notifyDataSetChanged();
					}
				});
				LogUtils.i("mybaidumap","province是：" + province + " city是" + city
								+ " 区县是: " + district);
			}
		}

		@Override
		public void onConnectHotSpotMessage(String connectWifiMac, int hotSpotState) {

		}
	}
	
	@Override
	public void onDestroy() {
		// locationClient stays null when permission was refused, so it is only stopped if it was
		// started.
		if (locationClient != null) {
			//退出时销毁定位
			locationClient.stop();
		}
		super.onDestroy();
	}
}
