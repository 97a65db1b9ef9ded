/*
 * Drives the plug's hotspot setup as a chain of asynchronous callbacks. nextStep builds three
 * helpers: a scanner that joins the device hotspot, a fetcher that reads the device there, and a
 * configurer that asks the device for nearby networks. Those networks fill wifiSsidList and
 * scannedWifiList until the network page is shown. After the user picks one, configureWifi sends
 * it to the device, and onSetWifi rejoins the home network and posts MSG_BIND. The bind step
 * unbinds the device's mac and binds again, and waitForBoundDevice then polls local data for the
 * bound uid before opening the finish page.
 */
package com.draroren.loulilouwai.ui.view;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.ez.widget.LoadingDialog;
import com.draroren.loulilouwai.utils.LogUtils;
import com.zenlavex.homemate.ap.ApConfig;
import com.zenlavex.homemate.ap.ApConstant;
import com.zenlavex.homemate.ap.ApGetDevice;
import com.zenlavex.homemate.ap.ApScanAndConnect;
import com.zenlavex.homemate.ap.ApWifiHelper;
import com.zenlavex.homemate.ap.EntityDevice;
import com.zenlavex.homemate.ap.EntitySetWifiResult;
import com.zenlavex.homemate.ap.EntityWifi;
import com.zenlavex.homemate.api.LocalDataApi;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.core.reconnect.Reconnect;
import com.zenlavex.homemate.core.reconnect.ReconnectAction;
import com.zenlavex.homemate.model.DeviceBind;
import com.zenlavex.homemate.model.DeviceUnbind;
import com.zenlavex.homemate.model.key.RequestConfig;
import com.zenlavex.homemate.model.family.FamilyManage;
import com.zenlavex.homemate.service.ViCenterService;
import com.zenlavex.homemate.sharedPreferences.UserCache;
import com.zenlavex.homemate.socket.MinaSocket;
import com.zenlavex.homemate.util.MyLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * S20C插座AP配网的主Activity：
 * 连接设备热点并获取设备信息，扫描wifi列表，选择wifi后让设备设置wifi，
 * 再连接回wifi，先解绑后绑定设备，绑定成功后进入完成页面
 */

public class AddS20cActivity extends BaseActivity {
	Context context;
	private AddS20cFragment selectWifiFragment;
	private AddS20cStep1Fragment step1Fragment;
	private AddS20cStep3Fragment step3Fragment;
	private LoadingDialog loadingDialog;
	private boolean readyToScan = false;// 是否准备好扫描AP
	private ApScanAndConnect apScanAndConnect;
	EntityWifi selectedWifi;
	/**
	 * Each ssid appears here only once, in the same order as wifiSsidList, so configureWifi can
	 * find the entry for a chosen ssid.
	 */
	private List<EntityWifi> scannedWifiList = new ArrayList<EntityWifi>();
	String wifiPassword;
	/**
	 * -1 means no saved network; checkWifiState stores the phone's current network id here so
	 * onSetWifi can rejoin it by id rather than by password.
	 */
	int networkId = -1;
	DeviceBind deviceBind;
	public EntityDevice apDevice;
	ApConfig apConfig;
	private int deviceType;
	private String deviceId;
	/**
	 * unbindDone and bindDone let each callback act on its first success only; unbindAndBind
	 * resets both.
	 */
	boolean unbindDone = false;
	boolean bindDone = false;
	/**
	 * Retry budget for unbind and bind: MSG_TIMER lowers it once a second, and retries stop once
	 * it reaches 0.
	 */
	int waitSeconds = 60;
	int connectSeconds = 20;
	private boolean apConnecting;// 是否已开始连接设备热点
	private ApGetDevice apDeviceFetcher;
	List<String> wifiSsidList = new ArrayList<String>();
	/**
	 * Phone's network when setup began; it stays null if the phone was already on the device
	 * hotspot, and then the first scanned network opens the choice page.
	 */
	String connectedSsid;
	// Used by the S20c* helper callbacks: the device AP's mac, a failed setup and a finished WiFi configuration.
	String deviceMac;
	boolean setupFailed, wifiConfigured;

	// 扫描到当前wifi，进入wifi选择页面
	private static final int MSG_CONNECTWIFI = 5;

	// 开始解绑并绑定设备
	private static final int MSG_BIND = 6;

	private static final int MSG_TIMER = 1;// 等待倒计时

	private static final int MSG_CONFIGTIMER = 2;// 连接倒计时

	/**
	 * Starts ViCenterService, then shows only the step-1 page. The rest of the setup waits until
	 * that page's next button calls nextStep().
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getApplicationContext();
		// 启动ViCenterService
		Intent service = new Intent(getApplicationContext(),
				ViCenterService.class);
		startService(service);
		step1Fragment = new AddS20cStep1Fragment(this);
		switchContent(step1Fragment);
	}

	public void nextStep() {
		showLoading();
		initApScan();
		checkWifiState();
		initApConfig();
		initApDeviceFetcher();
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			MyLogger.jLog().d("what=" + msg.what);
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_TIMER:
				// Checks before decrementing: 60 passes the check and becomes 59, and the 60th
				// tick leaves 0, so retries stop about 60 seconds after the first tick; the next
				// tick leaves -1 and is not rescheduled.
				if (waitSeconds-- > 0) {
					handler.sendEmptyMessageDelayed(MSG_TIMER, 1000);
				}
				break;
			case MSG_CONFIGTIMER:
				if (connectSeconds-- > 0) {
					handler.sendEmptyMessageDelayed(MSG_CONFIGTIMER, 1000);
				}
				break;
			// Replaces the loading dialog with the network choice page, passing the ssids scanned
			// so far and the phone's earlier network.
			case MSG_CONNECTWIFI:
				dismissLoading();
				selectWifiFragment = new AddS20cFragment(AddS20cActivity.this,
						wifiSsidList, connectedSsid);
				switchContent(selectWifiFragment);
				cancelCountdown();
				break;
			case MSG_BIND:
				unbindAndBind();
				break;
			}
		}

	};

	/**
	 * Closes the dialog from the latest showLoading, so showLoading must have run first or
	 * loadingDialog is null.
	 */
	void dismissLoading() {
		loadingDialog.dismiss();
	}

	/**
	 * Builds a new non-cancelable dialog on each call and keeps only the newest reference.
	 */
	void showLoading() {
		loadingDialog = new LoadingDialog(this,
				android.R.style.Theme_Translucent_NoTitleBar);
		loadingDialog.setCancelable(false);
		loadingDialog.show();
	}

	/**
	 * Stores the chosen network in apConfig, then shows the step-3 countdown. step3Fragment must
	 * be set here before waitForBoundDevice calls its cancelCountdown.
	 */
	void configureWifi(String ssid, String pwd) {
		// Entries are deduplicated by ssid, so at most one matches; with no match selectedWifi
		// keeps its earlier value.
		for (EntityWifi wifi : scannedWifiList) {
			if (TextUtils.equals(ssid, wifi.getSsid())) {
				selectedWifi = wifi;
			}
		}
		wifiPassword = pwd;
		apConfig.setWifi(ssid, pwd);
		step3Fragment = new AddS20cStep3Fragment(this);
		switchContent(step3Fragment);
	}

	/**
	 * Polls local device data every 3 seconds until findBoundDevice matches the bound uid. It then
	 * opens the finish page with request code 1 and stops the step-3 countdown.
	 */
	void waitForBoundDevice() {
		if (findBoundDevice()) {
			LogUtils.d("what=---------");
			Intent intent = new Intent(AddS20cActivity.this,
					AddS20cOverActivity.class);
			intent.putExtra("device_id", deviceId);
			intent.putExtra("uid", uid);
			intent.putExtra("device_type", deviceType);
			startActivityForResult(intent, 1);
			step3Fragment.cancelCountdown();
		} else {
			new Handler().postDelayed(new Runnable() {
				public void run() {
					waitForBoundDevice();
				}
			}, 3 * 1000);
		}
	}

	/**
	 * Result 1996 from the finish page is passed on to this activity's caller with the same code,
	 * and this activity closes; other results leave it open.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1:
			if (resultCode == 1996) {
				setResult(1996, new Intent());
				finish();
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Searches the current family's devices, passing null as the room, for one whose uid equals
	 * the bound uid. It copies that device's deviceId and deviceType for the finish page; a null
	 * list counts as not found.
	 */
	private boolean findBoundDevice() {
		List<Device> houseMapDevices = LocalDataApi.getDevicesByRoom(
				FamilyManage.getCurrentFamilyId(), null);
		if (houseMapDevices != null) {
			for (Device houseMapDevice : houseMapDevices) {
				LogUtils.i(houseMapDevice.getUid() + "---------------------"
						+ uid);
				if (uid.equals(houseMapDevice.getUid())) {
					deviceId = houseMapDevice.getDeviceId();
					deviceType = houseMapDevice.getDeviceType();
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Set by a successful bind; findBoundDevice compares against it and the finish page receives
	 * it as an extra.
	 */
	String uid;

	/**
	 * 初始化扫描，扫描到设备默认热点才开始连接
	 * */
	private void initApScan() {
		// Created first because checkWifiState starts it. apConfig and apDeviceFetcher are built
		// after it in nextStep but are used from onConnected, so they must exist before the
		// hotspot is joined.
		apScanAndConnect = new ApScanAndConnect(context,
				ApConstant.AP_OTHER_DEFAULT_SSID) {

			@Override
			public void onStartScan() {
			}

			@Override
			public void onScanEmpty() {
			}

			@Override
			public void onStartConnect(String ssid) {
				apConnecting = true;
			}

			@Override
			public void onConnected(String ssid, String ip) {
				MyLogger.jLog().d("ssid=" + ssid + "   ip=" + ip);
				// Both helpers get the hotspot ssid before the device is requested at the given
				// ip; onGetDevice then starts the network scan.
				apDeviceFetcher.setApSsid(ssid);
				apConfig.setApSsid(ssid);
				apDeviceFetcher.getDevice(ip);
			}

			@Override
			public void onTimeout() {
				dismissLoading();
				// A timeout after connecting began resets the flag and opens the tips page; a
				// timeout before any connect falls through to the not-found dialog.
				if (apConnecting) {
					apConnecting = false;
					Intent intent = new Intent(AddS20cActivity.this,
							ToApConfigTipsActivity.class);
					AddS20cActivity.this.startActivity(intent);
					return;
				}
				dismissLoading();
				showDeviceNotFoundDialog();
			}

		};
	}

	private void initApDeviceFetcher() {
		// Only onGetDevice moves setup forward: it keeps the device, whose mac unbindAndBind later
		// uses, and asks it to scan networks; the other callbacks only log.
		apDeviceFetcher = new ApGetDevice() {

			@Override
			protected void onGetDevice(EntityDevice device) {
				apDevice = device;
				MyLogger.jLog().d(apDevice);// 已获取设备信息
				apConfig.scanWifi();
			}

			@Override
			public void onConnectFail() {
				MyLogger.jLog().d();
			}

			@Override
			public void onSendFail() {
				MyLogger.jLog().d();
			}

			@Override
			public void onTimeout() {
				MyLogger.jLog().d();
			}

		};
	}

	/**
	 * If the phone is already on the device hotspot, the scan starts. If it is on another network
	 * and the server is connected, that network is remembered and the scan starts. Otherwise a
	 * forced server reconnect is requested and readyToScan stays false, so this call does not
	 * start the scanner; a null WifiInfo or ssid also skips the scan.
	 */
	private void checkWifiState() {
		ApWifiHelper apWifiHelper = new ApWifiHelper(context);
		WifiInfo wi = apWifiHelper.getWifiInfo();
		if (wi != null) {
			String ssid = apWifiHelper.getSSID();
			if (ssid != null) {
				if (ssid.contains(ApConstant.AP_OTHER_DEFAULT_SSID)) {
					readyToScan = true;
				} else if (MinaSocket.isServerConnected()) {// 已连接服务器时可以开始执行AP配置动作
					// 记录当前连接的wifi
					connectedSsid = ssid;
					networkId = wi.getNetworkId();
					readyToScan = true;
				} else {
					Reconnect reconnect = Reconnect.getInstance();
					ReconnectAction reconnectAction = new ReconnectAction();
					reconnectAction.setForceReconnect(true);
					reconnectAction.setUid("server");
					reconnectAction.setReconnectType(0);

					RequestConfig config = new RequestConfig();
					config.state = 2;
					config.type = 0;
					config.target = 1;
					reconnectAction.setRequestConfig(config);
					reconnect.reconnect(reconnectAction);
				}
			}
		}
		if (readyToScan) {
			apScanAndConnect.start();
		}
	}

	void initApConfig() {
		apConfig = new ApConfig() {

			@Override
			public void onConnectFail() {
				MyLogger.jLog().d();
			}

			@Override
			public void onSendFail() {
				MyLogger.jLog().d();
			}

			@Override
			protected void onScanWifi(EntityWifi wifi) {
				MyLogger.jLog().d();
				// Called for each network the device reports, and a new ssid is appended to both
				// lists. A match with the phone's earlier network selects it and opens the choice
				// page. With no earlier network, the first report opens the page, and the checks
				// on selectWifiFragment and pending messages stop further posts.
				String ssid = wifi.getSsid();
				if (isNewSsid(ssid)) {
					wifiSsidList.add(ssid);
					scannedWifiList.add(wifi);
				}
				if (!TextUtils.isEmpty(ssid)
						&& ssid.equals(connectedSsid)) {
					selectedWifi = wifi;
					String modelId = null;
					if (apDevice != null) {
						modelId = apDevice.getModelId();
					}
					if (TextUtils.isEmpty(modelId)
							|| modelId
									.equals("7f831d28984a456698dce9372964caf3")) {
						ssid = ssid.replace("+", "\\\\2B").replace(",",
								"\\\\2C").replace("=", "\\\\3D");
					}
					MyLogger.wulog().i("设置wifi");

					handler.sendEmptyMessageDelayed(MSG_CONNECTWIFI, 0);
				} else if (TextUtils.isEmpty(connectedSsid) && selectWifiFragment == null
						&& !handler.hasMessages(MSG_CONNECTWIFI)) {
					handler.sendEmptyMessageDelayed(MSG_CONNECTWIFI, 0);
				}
			}

			// Linear search of wifiSsidList; an ssid already seen is skipped, which keeps both
			// lists to one entry per ssid.
			private boolean isNewSsid(String ssid) {
				for (int i = 0; i < wifiSsidList.size(); i++) {
					if (wifiSsidList.get(i).equals(ssid)) {
						return false;
					}
				}
				return true;
			}

			@Override
			protected void onSetWifi(EntitySetWifiResult result) {
				MyLogger.wulog().i("设置完WiFi后，设备回调");
				MyLogger.jLog().d(result.getResult());
				// Result 0 is treated as success. The phone then rejoins the saved network id, or
				// joins the chosen network with the typed password and its security type, and
				// binding is posted.
				if (result.getResult() == 0) {
					// AP模式设置WiFi成功后，重新连接内网wifi
					ApWifiHelper apWifiHelper = new ApWifiHelper(context);
					if (networkId != -1) {
						apWifiHelper.connectWifi(networkId);
					} else {
						String ssid = selectedWifi.getSsid();
						String security = apWifiHelper.getSecurityType(selectedWifi);
						String pwd = wifiPassword;
						apWifiHelper.connectWifi(ssid, pwd, security);
					}
					handler.sendEmptyMessageDelayed(MSG_BIND, 0);
				} else {
					Toast.makeText(getApplicationContext(),
							"connet internet wifi fail,please connet by yourself",
							Toast.LENGTH_SHORT).show();
				}

			}

			@Override
			public void onTimeout() {
				MyLogger.jLog().d();
			}
		};
	}

	/**
	 * 处理绑定，绑定前会先解除绑定
	 * */
	void unbindAndBind() {
		// Starts the retry clock unless it is already ticking. waitSeconds is not reset here, so a
		// second run shares whatever budget is left.
		unbindDone = false;
		bindDone = false;
		if (!handler.hasMessages(MSG_TIMER)) {
			handler.sendEmptyMessageDelayed(MSG_TIMER, 1000);
		}
		deviceBind = new DeviceBind() {

			@Override
			public void onBindResult(String uid, int serialNum, int result) {
				MyLogger.jLog().d("bind result=" + result);
				// Results after the first success are ignored, so waitForBoundDevice starts only once.
				if (bindDone) {
					return;
				}
				if (result == 0) {
					// Set before waitForBoundDevice, which matches devices against this uid.
					AddS20cActivity.this.uid = uid;
					bindDone = true;
					UserCache.setLoginStatus(getApplicationContext(),
							UserCache.getCurrentUserName(getApplicationContext()), 0);
					waitForBoundDevice();
				} else {
					// A failed bind is retried after 2 seconds, and again after each failure,
					// while waitSeconds is above 0.
					if (waitSeconds > 0) {
						handler.postDelayed(new Runnable() {

							@Override
							public void run() {
								bind(context, uid);
							}
						}, 2000);
					}
				}
			}
		};
		DeviceUnbind deviceUnbind = new DeviceUnbind() {

			@Override
			public void onUnbindResult(String uid, int serialNum,
					int result) {
				MyLogger.jLog().d("unbind result=" + result);
				if (unbindDone) {
					return;
				}
				// The first successful unbind starts the bind with the uid from this callback; a
				// failure retries the unbind every 2 seconds while the budget lasts.
				if (result == 0) {
					unbindDone = true;
					deviceBind.bind(context, uid);
					MyLogger.jLog().d("start bind");
					UserCache.setLoginStatus(getApplicationContext(), uid, 0);
					UserCache.setLoginStatus(getApplicationContext(),
							UserCache.getCurrentUserName(getApplicationContext()),
							0);
				} else {
					if (waitSeconds > 0) {
						handler.postDelayed(new Runnable() {

							@Override
							public void run() {
								unBind(context, uid);
							}
						}, 2000);
					}
				}
			}
		};
		// Nothing is sent when no device info was fetched; the retry clock started above still
		// runs.
		if (apDevice != null) {
			deviceUnbind.unBind(context, apDevice.getMac());
		}
	}

	public void onClick(View v) {
		v.getId();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	public void cancelCountdown() {

	}

	public void setTimeout(boolean isTimeout) {
	}

	private void showDeviceNotFoundDialog() {
		if (apConnecting) {// 已开始连接设备热点时不提示
			return;
		}
		// The dialog cannot be dismissed except by its button, and confirming closes the activity.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("未找到设备");
		builder.setMessage("请确认设备已处于配置状态");
		builder.setPositiveButton(getString(R.string.ok),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				});
		builder.setCancelable(false);
		builder.create().show();
	}
}
