/*
 * Lets the user mark a place on a Baidu map and returns it to the calling activity. After setup, a
 * location request centers the map on the device's position. A long press drops a single marker,
 * saves the coordinates as strings and starts reverse geocoding, whose callback fills in the
 * address and its text view. The title bar's confirm button sends lat, add and lng back with
 * result code 5 and closes the activity, but only once an address has arrived. MapView's resume,
 * pause and destroy calls are forwarded from this fragment's lifecycle.
 */
package com.draroren.loulilouwai.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.draroren.loulilouwai.R;

@SuppressLint("ValidFragment")
public class MapGetAddFragment extends BaseFragment implements
		BaiduMap.OnMapLongClickListener
{
	private MapView mapView;
	private BaiduMap baiduMap;
	private TextView addressView;
	/**
	 * The marker added most recently. baiduMap.clear() removes earlier markers before a new one is
	 * placed.
	 */
	private Marker marker;
	/**
	 * Stays empty until onReverseGeoCode runs, and onRightButtonClick refuses to return a result
	 * while it is empty.
	 */
	private String address;//地址
	/**
	 * Kept as a decimal string because it is returned as a string intent extra.
	 */
	private String latitude;//纬度
	private String longitude;//经度
	public MapGetAddFragment(){}
	@SuppressLint("ValidFragment")
	public MapGetAddFragment(Activity activity){
		this.activity = activity;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		LayoutInflater inflaters = LayoutInflater.from(activity);
		return inflaters.inflate(R.layout.mapgetadd, null);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		setTitle("标记地点");
		setRightButtonText("确定");
		setRightBtnVisible();
		initTitleBar();
		initMap();
		showToast("请长按标记地点", activity);
	}

	private void initMap()
	{

		View view = getView();
		mapView = (MapView) view.findViewById(R.id.bmapView);
		baiduMap = mapView.getMap();
		// Location results arrive later in onLocationReceived, which moves the map center.
		startLocation(activity);
		baiduMap.setOnMapLongClickListener(this);
		addressView = (TextView) view.findViewById(R.id.add);
		MapStatusUpdate zoom = MapStatusUpdateFactory.zoomTo(16);// 推动地图缩放比到16
		baiduMap.animateMapStatus(zoom);

	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// MapView has to be told about the fragment's lifecycle, so each callback forwards to it
		// after calling super.
		mapView.onDestroy();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		mapView.onResume();
	}

	@Override
	public void onPause()
	{
		super.onPause();
		mapView.onPause();
	}

	@Override
	public void onMapLongClick(LatLng latLng)
	{
		// Clearing first keeps only one marked point on the map.
		baiduMap.clear();
		// Geocoding finishes later, so the address shown and stored changes only when
		// onReverseGeoCode runs.
		reverseGeocode(latLng.latitude,latLng.longitude);
		latitude="" + latLng.latitude;
		longitude="" + latLng.longitude;
//		用图标生成标记
		BitmapDescriptor bd = BitmapDescriptorFactory.fromResource(R.drawable.icon_marka);
		MarkerOptions options = new MarkerOptions().position(latLng).icon(bd);
		marker = (Marker) baiduMap.addOverlay(options);
	}

	@Override
	protected void onReverseGeoCode(ReverseGeoCodeResult result)
	{
		super.onReverseGeoCode(result);
		address = result.getAddress();
		addressView.setText(address);

	}

	@Override
	public void onRightButtonClick()
	{
		super.onRightButtonClick();
		// 将标记的位置返回
		if (TextUtils.isEmpty(address))
		{
			showToast("请先长按标记地点", activity);
		} else
		{
			Intent intent = new Intent();
			intent.putExtra("lat", latitude);
			intent.putExtra("add", address);
			intent.putExtra("lng", longitude);
			// The caller has to check for result code 5 to read the lat, add and lng extras.
			activity.setResult(5, intent);
			activity.finish();
		}
	}

	@Override
	protected void onLocationReceived(BDLocation location)
	{
		super.onLocationReceived(location);
		LatLng ll = new LatLng(location.getLatitude(),location.getLongitude());
		// 开启定位图层
		baiduMap.setMyLocationEnabled(true);
		// 移动地图中心位置
		MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(ll);
		baiduMap.setMapStatus(update);
	}

}
