/*
 * Shows a map with a marker at a target coordinate read from the host activity's Intent, tracks
 * the device position, and hands a driving route to an installed map app. onActivityCreated reads
 * the extras, sets up the title bar, builds the map and starts one-second location updates, then
 * adds the marker click listener. Each location fix updates currentLat/currentLng. The first fix
 * also starts one reverse geocode of the target, and its result redraws the marker and centres the
 * map there. The title bar's right button, the info window and its navigation widget all open the
 * same app chooser, which uses the current and target coordinates. The lifecycle methods forward
 * to the MapView, and onDestroy stops location updates.
 */
package com.draroren.loulilouwai.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.draroren.loulilouwai.GlobalConstants;
import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.entity.AppInfoEntity;
import com.draroren.loulilouwai.ui.widget.TextButtonWidget;
import com.draroren.loulilouwai.ui.widget.adapter.AppListAdapter;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

/**
 * Suppresses lint's warning about a non-default fragment constructor, since the second constructor
 * takes the host activity.
 */
@SuppressLint("ValidFragment")
public class PositionMapviewFragment extends BaseFragment implements OnGetGeoCoderResultListener, TextButtonWidget.NavigationClickListener {

	GeoCoder geoCoder = null;
	LocationClient locationClient;
	/**
	 * Registered with the location client in initMap; its callbacks write this fragment's fields.
	 */
	public LocationReceiver locationListener = new LocationReceiver();

	// 地图相关
	private BaiduMap baiduMap;// 地图
	private MapView mapView;// 地图控件
	private InfoWindow infoWindow;

	/**
	 * Target coordinates from the Intent extras, 0 when an extra is absent.
	 */
	double targetLat;
	double targetLng;

	/**
	 * Latest location fix, 0 until the first callback; used as the route origin in both navigation
	 * intents.
	 */
	double currentLat;
	double currentLng;

	/**
	 * Cleared on the first fix so the target is reverse-geocoded only once.
	 */
	private boolean firstLocate = true;

	String myLocationText = "我的位置";
	String positionName;
	String region;

	public PositionMapviewFragment() {
		super();
	}

	public PositionMapviewFragment(Activity hostActivity) {
		// Used later for the Intent extras, the dialogs, the info window widget and the location
		// client's application context.
		this.hostActivity = hostActivity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(R.layout.position_mapview_layout, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Must run before initMap, because initOverlay places the marker at targetLat/targetLng.
		loadIntentExtras();

		setTitle("地图导航");
		setRightBtnText("导航");
		setLeftBtnVisible();
		setRightBtnVisible();

		// Needs getView() to be non-null, which holds once onCreateView has returned.
		// setMarkerClickListener must follow because it uses baiduMap, which initMap assigns.
		initMap();
		setMarkerClickListener();
	}

	// 设置标记坐标点的点击事件监听
	private void setMarkerClickListener() {
		baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker marker) {
				showMarkerInfoWindow(marker);
				// Returning true marks the click as handled.
				return true;
			}
		});
	}

	/**
	 * Builds an info window whose content widget shows positionName. Its navigation callback and a
	 * click on the window both open the app chooser.
	 */
	void showMarkerInfoWindow(Marker marker) {
		TextButtonWidget infoContent = new TextButtonWidget(hostActivity);
		infoContent.setNavigationOnclick(this);
		infoContent.setContent(positionName);
		InfoWindow.OnInfoWindowClickListener listener = new InfoWindow.OnInfoWindowClickListener() {
			public void onInfoWindowClick() {
				showNavigationChooser();
			}
		};

		LatLng ll = marker.getPosition();
		Point p = baiduMap.getProjection().toScreenLocation(ll);
		// Lifts the anchor 60 screen pixels so the window sits above the marker icon. A marker
		// drawn at (300, 500) anchors the window at (300, 440), which is converted back to a
		// LatLng.
		p.y -= 60;
		LatLng llInfo = baiduMap.getProjection().fromScreenLocation(p);
		// The vertical offset is 0 because the shift was already applied in screen coordinates.
		infoWindow = new InfoWindow(infoContent, llInfo, 0);
		baiduMap.showInfoWindow(infoWindow);
	}

	private void initMap() {
		mapView = (MapView) getView().findViewById(R.id.bmapView);
		baiduMap = mapView.getMap();
		MapStatusUpdate status = MapStatusUpdateFactory.zoomTo(14.0f);
		baiduMap.setMapStatus(status);
		// 开启地图的定位图层
		baiduMap.setMyLocationEnabled(true);

		// 初始化地图地址解析模块
		geoCoder = GeoCoder.newInstance();
		geoCoder.setOnGetGeoCodeResultListener(this);
		// 关闭比例尺
		BaiduMapOptions baiduMapOptions = new BaiduMapOptions();
		baiduMapOptions.scaleControlEnabled(false);
		// 开启地图的定位图层
		baiduMap.setMyLocationEnabled(true);
		// 定位初始化
		locationClient = new LocationClient(hostActivity.getApplicationContext());
		locationClient.registerLocationListener(locationListener);

		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		// Fixes arrive as bd09ll latitude/longitude, so they can be passed to the map without
		// conversion.
		option.setCoorType("bd09ll");
		// Requests a fix every 1000 ms until locationClient.stop() in onDestroy.
		option.setScanSpan(1000);
		locationClient.setLocOption(option);
		// From here, fixes are delivered to LocationReceiver.onReceiveLocation.
		locationClient.start();

		// 初始化图标
		BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_marka);
		// Adds the target marker right away, before any location fix arrives.
		initOverlay(bitmap);
	}

	/**
	 * 添加Overlay
	 */
	public void initOverlay(BitmapDescriptor bitmap) {

		// 添加坐标点
		LatLng ll = new LatLng(targetLat, targetLng);

		// 构建MarkerOption，用于在地图上添加Marker
		MarkerOptions option = new MarkerOptions().position(ll).icon(bitmap).zIndex(9);

		baiduMap.addOverlay(option);
	}

	/**
	 * 加载Intent里的附加参数
	 */
	private void loadIntentExtras() {
		Intent intent = hostActivity.getIntent();
		// Missing extras leave positionName null and both coordinates 0.
		positionName = intent.getStringExtra("position_name");
		targetLat = intent.getDoubleExtra("lat", 0);
		targetLng = intent.getDoubleExtra("lng", 0);
		Log.d(logTag, "-----lat------->" + targetLat);
		Log.d(logTag, "-----lng------->" + targetLng);
	}

	private void reverseGeocodeTarget() {
		// 发起反向地理编码请求
		LatLng ptCenter = new LatLng(targetLat, targetLng);
		// Asynchronous; the answer arrives in onGetReverseGeoCodeResult.
		geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(ptCenter));
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}

	@Override
	public void rightBtnOnclick() {
		super.rightBtnOnclick();
		showNavigationChooser();
	}

	void showNavigationChooser() {
		// Only packages listed in MAP_PACKAGE_NAMES that are installed make it into the list. The
		// same list backs the adapter, so the click index `which` maps directly into it.
		final List<AppInfoEntity> installedApps = findInstalledApps(hostActivity, GlobalConstants.MAP_PACKAGE_NAMES);
		AlertDialog.Builder builder = new AlertDialog.Builder(hostActivity);
		builder.setTitle("选择地图");
		builder.setCancelable(true);
		AppListAdapter mAdapter = new AppListAdapter(hostActivity);
		mAdapter.setAppList(installedApps);
		builder.setAdapter(mAdapter, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The action depends on the chosen package name. A package that matches neither
				// branch does nothing.
				if (installedApps.get(which).getPackageName().equals("com.baidu.BaiduMap")) {
					Intent intent = null;
					try {
						// Intent.getIntent parses an intent: URI that carries its own scheme and
						// target package. A URISyntaxException only prints a stack trace, and no
						// activity is started.
						intent = Intent.getIntent("intent://map/direction?" + "origin=latlng:" + currentLat + "," + currentLng + "|name:" + myLocationText + "&" + "destination=latlng:" + targetLat + "," + targetLng + "|name:" + positionName + "&mode=driving" + "&region=" + region + "&src=yourCompanyName|yourAppName#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
						Log.d(logTag, "intent://map/direction?" + "origin=latlng:" + currentLat + "," + currentLng + "|name:" + myLocationText + "destination=latlng:" + targetLat + "," + targetLng + "|name:" + positionName + "&mode=driving" + "&region=" + region + "&src=yourCompanyName|yourAppName#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
						startActivity(intent);

					} catch (URISyntaxException e) {
						e.printStackTrace();
					}
				} else if (installedApps.get(which).getPackageName().equals("com.autonavi.minimap")) {
					// Builds the route URI with the current fix as the source and the target as
					// the destination. setPackage restricts resolution to that one app.
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("androidamap://route" +
							"?sourceApplication=softname" +
							"&slat=" + currentLat +
							"&slon=" + currentLng +
							"&sname=" + myLocationText +
							"&dlat=" + targetLat +
							"&dlon=" + targetLng +
							"&dname=" + positionName +
							"&dev=0" +
							"&m=0" +
							"&t=2" +
							"&showType=1"));
					intent.setPackage("com.autonavi.minimap");
					startActivity(intent);
				}
			}
		});
		builder.create();
		builder.show();
	}

	// 定位接口
	public class LocationReceiver implements BDLocationListener {

		public void onReceiveLocation(BDLocation location) {
			// Once onDestroy has nulled mapView, any later fix is ignored.
			if (location == null || mapView == null) {
				return;
			}

			MyLocationData locData = new MyLocationData.Builder().accuracy(location.getRadius())
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(100).latitude(location.getLatitude()).longitude(location.getLongitude()).build();
			baiduMap.setMyLocationData(locData);

			currentLat = location.getLatitude();
			currentLng = location.getLongitude();

			// Only the first fix triggers the reverse geocode; later fixes just move the location
			// dot.
			if (firstLocate) {
				firstLocate = false;
				reverseGeocodeTarget();
			}

		}

		@Override
		public void onConnectHotSpotMessage(String connectWifiMac, int hotSpotState) {

		}

		public void onReceivePoi(BDLocation location) {

		}
	}

	@Override
	public void onPause() {
		// 在activity执行onPause时执行mMapView. onPause ()，实现地图生命周期管理
		mapView.onPause();
		super.onPause();
	}

	@Override
	public void onResume() {
		mapView.onResume();
		super.onResume();
	}

	@Override
	public void onDestroy() {
		// 关闭定位
		locationClient.stop();
		// 关闭默认定位
		baiduMap.setMyLocationEnabled(false);
		// 在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
		mapView.onDestroy();
		// Nulling the field is what makes the early return in onReceiveLocation apply after
		// destruction.
		mapView = null;
		super.onDestroy();
	}

	/**
	 * 地理编码回调
	 */
	public void onGetGeoCodeResult(GeoCodeResult result) {

	}

	/**
	 * 反向地理编码回调
	 */
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		// 有结果的情况
		if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
			// clear() removes every overlay and any info window. The marker is then re-added at
			// the geocoded location, and the map is centred on it.
			baiduMap.clear();
			baiduMap.addOverlay(new MarkerOptions().position(result.getLocation()).icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_marka)));
			baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(result.getLocation()));
			return;
		}
		// Reached when the result is null or carries an error.
		showToast("抱歉，未能找到结果", hostActivity);
	}

	// 查找系统已安装的指定程序
	private List<AppInfoEntity> findInstalledApps(Context context, String[] packages) {
		PackageManager mPackageManager = context.getPackageManager();
		List<PackageInfo> mPackageInfoList = mPackageManager.getInstalledPackages(0);
		List<AppInfoEntity> installedAppList = new ArrayList<>();

		// Compares each installed package with every requested name. Results follow the
		// installed-package order, and a name repeated in `packages` adds that app more than once.
		if (mPackageInfoList != null) {
			for (int i = 0; i < mPackageInfoList.size(); i++) {
				for (int j = 0; j < packages.length; j++) {
					if (packages[j].equals(mPackageInfoList.get(i).packageName)) {
						AppInfoEntity app = new AppInfoEntity();
						app.setAppName(mPackageInfoList.get(i).applicationInfo.loadLabel(mPackageManager).toString());
						app.setAppIcon(mPackageInfoList.get(i).applicationInfo.loadIcon(mPackageManager));
						app.setPackageName(mPackageInfoList.get(i).packageName);
						installedAppList.add(app);
					}
				}
			}
		}
		return installedAppList;
	}

	@Override
	public void onNavigationClick() {
		// Called from the TextButtonWidget shown in the marker's info window.
		showNavigationChooser();
	}
}
