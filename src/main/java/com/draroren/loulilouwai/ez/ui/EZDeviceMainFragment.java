/*
 * Shows the user's camera devices in a pull-to-refresh list and sends a tap on a row to live view,
 * alarm messages, remote playback or settings. DeviceListTask reads one device page and one camera
 * page from the SDK off the UI thread and merges them into EZDeviceEntity rows. Back on the UI
 * thread it appends the rows to the adapter, switches the empty and no-device layouts, and starts
 * a CapturePictureTask for each non-A1 row to fill in its picture. A tap stores the row in
 * selectedDevice and an action tag in actionType. CameraInfoTask then fetches the camera info, and
 * openCamera(EZCameraInfo) uses the tag to pick the screen. loadedPage is shared across tasks so
 * that the next pull-up asks for the following page.
 */
package com.draroren.loulilouwai.ez.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draroren.loulilouwai.GlobalConstants;
import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.ez.devicemgt.EZDeviceSettingActivity;
import com.draroren.loulilouwai.ez.entity.EZDeviceEntity;
import com.draroren.loulilouwai.ez.remoteplayback.list.PlayBackListActivity;
import com.draroren.loulilouwai.ez.ui.devicelist.EZAlarmBoxActivity;
import com.draroren.loulilouwai.ez.ui.message.EZMessageActivity2;
import com.draroren.loulilouwai.ez.ui.realplay.EZRealPlayActivity;
import com.draroren.loulilouwai.ez.ui.widget.LoadingFooterView;
import com.draroren.loulilouwai.ez.ui.widget.pulltorefresh.LoadingLayoutBase;
import com.draroren.loulilouwai.ez.ui.widget.pulltorefresh.PullToRefreshBase.Mode;
import com.draroren.loulilouwai.ez.ui.widget.pulltorefresh.PullToRefreshListView;
import com.draroren.loulilouwai.ui.view.BaseFragment;
import com.draroren.loulilouwai.utils.LogUtils;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.DateTimeUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Device list screen. The Activity constructor sets the activity field, and most setup runs
 * through it. The framework re-creates fragments with the no-argument constructor, which leaves
 * the field null until bindViews takes the host activity. In that case registerAddDeviceReceiver skips
 * registering the receiver.
 */
@SuppressLint("ValidFragment")
public class EZDeviceMainFragment extends BaseFragment implements DeviceListAdapter.OnMoreActionListener{

	/**
	 * Created in registerAddDeviceReceiver; onDestroy unregisters it from the host activity.
	 */
	private BroadcastReceiver addDeviceReceiver = null;
	private DeviceListAdapter adapter = null;
	
	private TextView messageButton;

	private LinearLayout noCameraTipLayout = null;
	private LinearLayout cameraFailTipLayout = null;
	private TextView cameraListFailText = null;

	/**
	 * Holds the row chosen by the last tap, and the settings branch of openCamera parcels it.
	 * addDevicesToAdapter also writes it, which leaves it on the last appended row.
	 */
	private EZDeviceEntity selectedDevice;
	/**
	 * Holds one of "play", "alarm", "remote_play_back" or "setting". It is set before the
	 * camera-info request and read when the request returns.
	 */
	private String actionType;

	private PullToRefreshListView cameraListView;
	private View footerView;

	private LinearLayout nodeDeviceLayout;
	
	private EZOpenSDK sdk;
	
	private Activity activity;
	
	private boolean needRefresh = false;

	/**
	 * Index of the last page that loaded successfully. It is -1 before any load, so the first
	 * non-refresh load asks for page 0 (-1 + 1).
	 */
	private int loadedPage = -1;

	public EZDeviceMainFragment() {
		super();
	}
	
	public EZDeviceMainFragment(Activity activity) {		
		this.activity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Inflated with no parent, so the root element's XML layout params are not applied.
		View mainView = inflater.inflate(R.layout.ys_device_main_layout,null);
		return mainView;
	}
	
	/**
	 * Order matters here. The SDK token is set before any device request. bindViews must run
	 * before loadDevices, because DeviceListTask.onPreExecute already uses cameraListView and
	 * footerView.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);				
		sdk=EZOpenSDK.getInstance();
		sdk.setAccessToken(GlobalConstants.locationAddress);
		// The push service gets the application context rather than this fragment's activity.
		sdk.startPushService(getActivity().getApplicationContext());
		setTitle(R.string.security_list);
		setLeftBtnVisible();
		setRightImgBtnVisible();
		setRightImgBtnBg(R.drawable.add_ysdevice_selector);
		registerAddDeviceReceiver();
		bindViews();
		// false means a page load rather than a refresh; with loadedPage at -1 this fetches page
		// 0.
		loadDevices(false);
		LogUtils.debug(logTag, "version-----"+EZOpenSDK.getVersion());
	}
	
	@Override  
    public void onActivityResult(int requestCode, int resultCode, Intent data) {  
		super.onActivityResult(requestCode, resultCode,data);
        // 2016 is the request code onDeleteDevice uses for EZAlarmBoxActivity. Only when the
        // result code also equals 2016 does the list reload through a pull refresh.
        if(requestCode == 2016 && resultCode == 2016) {  
        	refreshList();
        }  
        
    }  

	@Override
	public void onDestroy() {
		super.onDestroy();
		// getActivity() is null once the fragment is detached, and then no unregister is
		// attempted.
		if (getActivity() != null && addDeviceReceiver != null) {
			getActivity().unregisterReceiver(addDeviceReceiver);
		}
	}

	private void registerAddDeviceReceiver() {
		addDeviceReceiver = new AddDeviceReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.videogo.action.ADD_DEVICE_SUCCESS_ACTION");
		if (null != filter && activity!=null) {
			activity.registerReceiver(addDeviceReceiver, filter);
		}
	}

	/**
	 * Makes the list visible again and hides both tip layouts before putting the widget into its
	 * refreshing state, so a list hidden by the empty tip reappears.
	 */
	final void refreshList() {
		cameraListView.setVisibility(View.VISIBLE);
		noCameraTipLayout.setVisibility(View.GONE);
		cameraFailTipLayout.setVisibility(View.GONE);
		cameraListView.setMode(Mode.BOTH);
		cameraListView.setRefreshing();

	}
	
	private void bindViews() {
		// getView() is non-null only after onCreateView, so this must run from onActivityCreated
		// or later.
		View view = getView();
		if (activity == null) {
			// A re-created fragment has no activity yet, so the host is taken here to give the
			// adapter and the inflater below a context.
			activity = getActivity();
		}

		cameraListView = (PullToRefreshListView) view.findViewById(R.id.camera_listview);
		footerView=activity.getLayoutInflater().inflate(R.layout.no_device_more_footer,null);
		
		adapter = new DeviceListAdapter(activity);
		adapter.setListener(this);
		
		cameraListView.setLoadingLayoutCreator(new DefaultLoadingLayoutCreator(this));
		cameraListView.setMode(Mode.BOTH);
		cameraListView.setOnRefreshListener(new FragmentRefreshListener(this));	
		// The footer is added before setAdapter and removed right after it, which makes the
		// ListView wrap its adapter. Older platform versions need that wrapping before footers can
		// be added later, as onDeviceListLoaded and onPreExecute do.
		cameraListView.getRefreshableView().addFooterView(footerView);
		cameraListView.setAdapter(adapter);
		cameraListView.getRefreshableView().removeFooterView(footerView);

		noCameraTipLayout = (LinearLayout) view.findViewById(R.id.no_camera_tip_ly);
		cameraFailTipLayout = (LinearLayout) view.findViewById(R.id.get_camera_fail_tip_ly);
		cameraListFailText = (TextView) view.findViewById(R.id.get_camera_list_fail_tv);
		messageButton=(TextView)view.findViewById(R.id.message);
		messageButton.setVisibility(View.VISIBLE);
		messageButton.setOnClickListener(this);
		nodeDeviceLayout=(LinearLayout)view.findViewById(R.id.nodevice_layout);
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// The no-camera tip and the refresh button both start a pull refresh. The message button
		// opens the message screen with no camera extra, unlike the alarm action.
		switch (v.getId()) {
		case R.id.no_camera_tip_ly:
			refreshList();
			break;
		case R.id.camera_list_refresh_btn:
			refreshList();
			break;
		case R.id.message:
			Intent intent = new Intent(getActivity(), EZMessageActivity2.class);
			startActivity(intent);
		break;
		default:
			break;
		}
	}
	
	@Override
	public void onRightButtonImgClick() {		
		Intent intent = new Intent(activity, CaptureActivity.class);
        startActivity(intent);
	}
	
	@Override
	public void onIconClick(BaseAdapter adapter, View view, int position) {
		// Every row action follows the same pattern: record the row and a tag, then fetch the
		// camera info in the background. The screen opens only when CameraInfoTask returns.
		selectedDevice = this.adapter.getDevice(position);
		actionType = "play";
		openCamera(selectedDevice.getDeviceSerial());								
	}
	
	@Override
	public void onDeleteClick(BaseAdapter adapter, View view, int position) {
		
	}
	
	@Override
	public void onAlarmClick(BaseAdapter adapter, View view, int position) {
		selectedDevice = this.adapter.getDevice(position);
		actionType = "alarm";
		openCamera(selectedDevice.getDeviceSerial());
	}
	
	@Override
	public void onRemotePlaybackClick(BaseAdapter adapter, View view, int position) {
		selectedDevice = this.adapter.getDevice(position);
		actionType = "remote_play_back";
		openCamera(selectedDevice.getDeviceSerial());		
	}
	
	@Override
	public void onDeviceClick(BaseAdapter adapter, int position) {
		selectedDevice = this.adapter.getDevice(position);
		actionType = "setting";
		openCamera(selectedDevice.getDeviceSerial());
	}
	
	private void openCamera(String deviceSerial) {
		loadCameraInfo(deviceSerial);
	}

	private void openCamera(EZCameraInfo cameraInfo) {
		// actionType is read when the info arrives, not at tap time, so the tag from the latest
		// tap decides the screen.
		if ("play".equals(actionType)) {
			Intent intent = new Intent(activity, EZRealPlayActivity.class);
			intent.putExtra("com.videogo.EXTRA_CAMERA_INFO", cameraInfo);
			startActivity(intent);
		} else if ("alarm".equals(actionType)) {
			Intent intent = new Intent(getActivity(), EZMessageActivity2.class);
			intent.putExtra("com.videogo.EXTRA_CAMERA_INFO", cameraInfo);
			startActivity(intent);
		} else if ("remote_play_back".equals(actionType)) {
			Intent intent = new Intent(activity, PlayBackListActivity.class);
			// Playback gets the serial, the channel and the current date as separate extras along
			// with the whole camera info. The network-tip flag is passed as the string "0".
			intent.putExtra("deviceSerial", cameraInfo.getDeviceSerial());
			intent.putExtra("channelNo", cameraInfo.getChannelNo());
			intent.putExtra("queryDate", DateTimeUtil.getNow());
			intent.putExtra("com.vidego.CAMERAID", cameraInfo.getCameraId());
			intent.putExtra("com.vidego.CAMERAINFO", cameraInfo);
			intent.putExtra("com.videogo.EXTRA_NETWORK_TIP", "0");	
			startActivity(intent);
			
		} else if ("setting".equals(actionType)) {
			// Settings receives the list entity in selectedDevice, not the camera info that was
			// just fetched.
			Intent intent = new Intent(activity, EZDeviceSettingActivity.class);
			Bundle bundle = new Bundle();
			bundle.putParcelable("device_info", selectedDevice);
			intent.putExtras(bundle);			
			startActivity(intent);
			needRefresh = true;
		}
	}
	
	@Override
	public void onPictureClick(BaseAdapter adapter, View view, int position) {
		
	}
	
	@Override
	public void onVideoClick(BaseAdapter adapter, View view, int position) {
		
	}

	@Override
	public void onDeleteDevice(BaseAdapter adapter, int position) {
		// Casts the callback's adapter, so the callback must come from a DeviceListAdapter.
		// onActivityResult checks for the returned result code 2016.
		EZDeviceEntity entity = ((DeviceListAdapter) adapter).getDevice(position);
		Intent intent = new Intent(getActivity(), EZAlarmBoxActivity.class);
		Bundle bundle = new Bundle();
		bundle.putParcelable("device_info", entity);
		intent.putExtras(bundle);
		startActivityForResult(intent, 2016);
	}
	
	void loadDevices(boolean isRefresh) {
		// Nothing loads once the host is finishing. activity must be non-null here, which holds
		// when bindViews has run first.
		if (!activity.isFinishing()) {
			new DeviceListTask(getActivity(), isRefresh).execute();
		}
	}
	
	private void addDevicesToAdapter(List<EZDeviceEntity> result) {
		// Appends the rows in order and never clears. On a refresh, onDeviceListLoaded clears the
		// adapter before calling this.
		int size = result.size();
		selectedDevice = null;
		for (int i = 0; i < size; i++) {
			selectedDevice = result.get(i);
			adapter.addDevice(selectedDevice);
		}
	}
	
	private void loadCameraInfo(String param) {
		new CameraInfoTask(getActivity()).execute(param);
	}
	
	/**
	 * A1 entries get no capture. The position passed on is the entry's adapter position, since
	 * result was appended last, and it is later used to look up the adapter entry.
	 */
	private void captureDevicePictures(List<EZDeviceEntity> result) {
		// For example, 25 rows in the adapter after a 5-row page is appended gives offset 20, so
		// that page's third row maps to position 22.
		int offset = adapter.getCount() - result.size();
		for (int i = 0; i < result.size(); i++) {
			EZDeviceEntity entity = result.get(i);
			if (!"A1".equals(entity.getCategory())) {
				new CapturePictureTask(getActivity(), offset + i).execute(entity.getDeviceSerial(), 
						String.valueOf(entity.getChannelNo()));
			}
		}
	}
	
	private void updateDevicePicture(int position, String picUrl) {
		// position was fixed when the page was appended and indexes the adapter as it stands now.
		EZDeviceEntity entity = adapter.getDevice(position);
		entity.setPicUrl(picUrl);
		adapter.clearLoadingViews();
		adapter.notifyDataSetChanged();
	}
	
	private class CapturePictureTask extends BaseLoadingTask<String, Void, String> {		
		private int position = 0;
		
		public CapturePictureTask(Activity activity, int position) {
			super(activity, true);
			this.position = position;
		}

		@Override
		protected String doInBackground(String... params) {
			return capturePicture(params);
		}

		@Override
		protected void onPostExecute(String result) {
			updateDevicePicture(result);
		}

		protected String capturePicture(String... params) {
			String picUrl = null;
			try {
				// params[0] is the serial and params[1] is the channel number as a string, parsed
				// back to an int. On BaseException the error is kept in exception and picUrl stays
				// null.
				picUrl = sdk.capturePicture(params[0], Integer.parseInt(params[1]));
			} catch (BaseException e) {
				e.printStackTrace();
				exception = e;
			}
			return picUrl;
		}
		
		protected void updateDevicePicture(String picUrl) {
			// Runs the base post-execute first, then writes the URL into the row even when it is
			// null after a failed capture.
			super.onPostExecute(picUrl);			
			EZDeviceMainFragment.this.updateDevicePicture(position, picUrl);
		}
	}
	
	private class CameraInfoTask extends BaseLoadingTask<String, Void, EZCameraInfo> {
		
		public CameraInfoTask(Activity activity) {
			super(activity);
		}

		@Override
		protected EZCameraInfo doInBackground(String... params) {
			return fetchCameraInfo(params);
		}

		@Override
		protected void onPostExecute(EZCameraInfo result) {
			onCameraInfoLoaded(result);
		}

		protected EZCameraInfo fetchCameraInfo(String... params) {
			EZCameraInfo result = null;
			// When offline, no request is made and neither result nor exception is set, so
			// onCameraInfoLoaded takes its last branch.
			if (ConnectionDetector.isNetworkAvailable(EZDeviceMainFragment.this.getActivity())) {
				try {
					result = sdk.getCameraInfo(params[0]);
				} catch (BaseException e) {
					exception = e;
				}
			}
			return result;
		}

		protected void onCameraInfoLoaded(final EZCameraInfo result) {
			super.onPostExecute(result);
			// Checked in this order: an SDK error shows its message, a non-null result opens the
			// screen for actionType, and anything else shows a toast with empty text.
			if (exception != null) {
				EZDeviceMainFragment.this.showToast(exception.getMessage(), EZDeviceMainFragment.this.getActivity()); 
			} else if (result != null) {
				openCamera(result);
			} else {
				EZDeviceMainFragment.this.showToast("", activity);
			}
		}
	}

	private class DeviceListTask extends BaseLoadingTask<String, Void, List<EZDeviceEntity>> {

		private boolean isRefresh;

		/**
		 * Stays 0 on a refresh; on a page load it is loadedPage + 1. onDeviceListLoaded copies it
		 * into loadedPage only when the result is non-null.
		 */
		private int page = 0;
		
		private int errorCode = 0;
		
		public DeviceListTask(Activity activity, boolean isRefresh) {
			super(activity, isRefresh);
			this.isRefresh = isRefresh;
		}

		@Override
		protected List<EZDeviceEntity> doInBackground(String... params) {
			return queryDeviceList(params);
		}

		@Override
		protected void onPostExecute(List<EZDeviceEntity> result) {
			onDeviceListLoaded(result);
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The no-more footer is taken off before every load. A refresh that returns a full
			// page removes it again.
			cameraListView.getRefreshableView().removeFooterView(footerView);
		}

		protected List<EZDeviceEntity> queryDeviceList(String... params) {
			List<EZDeviceEntity> result = null;
			// Returns null without setting exception, so onDeviceListLoaded falls through to its
			// finishing check.
			if ((activity).isFinishing()) {
				return result;
			}
			if (!ConnectionDetector.isNetworkAvailable(activity)) {
				// When offline this returns null with no exception, so onDeviceListLoaded shows
				// nodeDeviceLayout.
				errorCode = 20006;
				return result;
			}
			try {
				result = new ArrayList<EZDeviceEntity>();
				List<EZDeviceInfo> resultDevInfo = null;
				List<EZCameraInfo> resultCamera = null;
				// Pages hold 20 items. A refresh always reads page 0. Otherwise the page after
				// the last one loaded is read.
				if(isRefresh){
					 resultDevInfo = sdk.getDeviceList(0, 20);
					 resultCamera = sdk.getCameraList(0, 20);
				}else{
					 page = loadedPage + 1;
					 resultDevInfo = sdk.getDeviceList(page, 20);
					 resultCamera = sdk.getCameraList(page, 20);
				}
				// A1 devices are listed from their device info, others once per matching camera
				for(int j=0;j<resultDevInfo.size();j++){
					EZDeviceInfo info = resultDevInfo.get(j);
					if("A1".equals(info.getCategory())){
						EZDeviceEntity entity = new EZDeviceEntity();
						entity.setDeviceSerial(info.getDeviceSerial());
						entity.setDeviceType(info.getCategory());
						entity.setDefence(info.getIsDefence());
						entity.setName(info.getDeviceName());
						entity.setOnlineStatus(info.getIsOnline());
						entity.setSupportDefence(info.isSupportDefence());
						entity.setSupportDefencePlan(info.isSupportDefencePlan());
						entity.setSupportTalk(info.isSupportTalk());
						entity.setSupportPTZ(info.isSupportPTZ());
						entity.setSupportZoom(info.isSupportZoom());
						entity.setSupportUpgrade(info.isSupportUpgrade());
						entity.setCategory(info.getCategory());
						result.add(entity);
					}else{
						// Cameras are matched only by serial, and only within the camera page with
						// the same number. A device with two cameras on this page yields two rows;
						// a device whose cameras are on another camera page yields none.
						for(int i=0;i<resultCamera.size();i++){
							EZCameraInfo cameraInfo = resultCamera.get(i);
							if(cameraInfo.getDeviceSerial().equals(info.getDeviceSerial())){
								EZDeviceEntity entity = new EZDeviceEntity();
								entity.setCameraId(cameraInfo.getCameraId());
								entity.setName(cameraInfo.getCameraName());
								entity.setChannelNo(cameraInfo.getChannelNo());
								entity.setDeviceSerial(cameraInfo.getDeviceSerial());
								entity.setEncryptStatus(cameraInfo.getEncryptStatus());
								entity.setDefence(cameraInfo.getDefence());
								entity.setShareStatus(cameraInfo.getShareStatus());
								entity.setPicUrl(cameraInfo.getPicUrl());
								entity.setOnlineStatus(cameraInfo.getOnlineStatus());
								result.add(entity);
							}
						}	
					}
				}
			} catch (BaseException e) {
				exception = e;
				// Any SDK failure discards the rows merged so far. The exception then makes
				// onDeviceListLoaded show the no-device layout and add nothing.
				result = null;
			}
			return result;
		}
		
		protected void onDeviceListLoaded(List<EZDeviceEntity> result) {
			super.onPostExecute(result);
			// The refresh animation stops before any early return, so it ends on failure and while
			// finishing too.
			cameraListView.onRefreshComplete();
			if (activity.isFinishing()) {
				return;
			}
			if (exception != null) {
				nodeDeviceLayout.setVisibility(View.VISIBLE);
				return;
			}
			if (result != null) {		
				// Only a non-null result moves loadedPage forward. After a refresh page is 0, so
				// the next pull-up asks for page 1.
				loadedPage = page;
				nodeDeviceLayout.setVisibility(View.GONE);
				if(isRefresh) {
					CharSequence time = DateFormat.format("yyyy-MM-dd kk:mm:ss", new Date());
					// Stamps the refresh time on each loading layout from the proxy. Each one is
					// cast to LoadingFooterView, so the creator installed in bindViews must
					// produce that type.
					for(LoadingLayoutBase loadingLayout : cameraListView.getLoadingLayoutProxy(true, false).getLoadingLayouts()) {
						LoadingFooterView footerView = (LoadingFooterView) loadingLayout;
						footerView.setLastRefreshTime(":" + time);
					}
					// The adapter is cleared only after a successful refresh, so a failed refresh
					// keeps the old rows.
					adapter.clearDevices();
				}
				// This is checked after the clear, so on a refresh it means the fetch returned no
				// rows at all. On a page load it needs an already empty list.
				if (adapter.getCount() == 0 && result.size() == 0) {
					cameraListView.setVisibility(View.GONE);
					noCameraTipLayout.setVisibility(View.VISIBLE);
					cameraFailTipLayout.setVisibility(View.GONE);
				} else {
					// The threshold counts merged rows, not the 20 devices requested; for example,
					// 8 rows turns pull-up paging off. A page load with 10 or more rows leaves the
					// footer setting as it was.
					if(result.size()<10){
							cameraListView.setFooterRefreshEnabled(false);
					}else{
						if(isRefresh) {
							cameraListView.setFooterRefreshEnabled(true);
							cameraListView.getRefreshableView().removeFooterView(footerView);
						}
					}
				}
				addDevicesToAdapter(result);
				adapter.notifyDataSetChanged();
				// Pictures are captured only after the rows are in the adapter, because
				// captureDevicePictures derives positions from the adapter count.
				captureDevicePictures(result);
			}else{
				nodeDeviceLayout.setVisibility(View.VISIBLE);
			}
		}
	}
	
}
