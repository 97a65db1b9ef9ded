/*
 * Walks a device through Wi-Fi pairing: after the first step page, nextStep connects the phone to
 * the device's access point, reads the device, has it scan networks, shows the network list, sends
 * the chosen credentials, moves the phone back to a normal network, then unbinds and rebinds the
 * device. The AP helper callbacks hand control back through the Handler messages, so the order is
 * scan and connect, onGetDevice, onScanWifi, the user's configureWifi, onSetWifi,
 * CONNECTED_INTERNET, unbind, bind. targetSsid, networkId, selectedWifi, wifiPassword and device
 * are shared state written by earlier callbacks and read by later ones. After bind succeeds, the
 * page polls local data for the bound uid, opens the finishing page, and passes its result code
 * 1996 back to its own caller.
 */
package com.draroren.loulilouwai.ui.view;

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
 * 设备配网与绑定的页面
 *
 */
public class AddSMActivity extends BaseActivity {
    Context context;
    private ApScanAndConnect scanAndConnect;
    private ApGetDevice apGetDevice;
    ApConfig apConfig;
    public EntityDevice device;
    /**
     * 选中的wifi
     */
    EntityWifi selectedWifi;
    /**
     * Holds one entry per distinct SSID, in step with wifiSsidList; configureWifi looks the user's
     * choice up here to set selectedWifi.
     */
    private List<EntityWifi> scannedWifiList = new ArrayList<EntityWifi>();
    String wifiPassword;

    /**
     * Set by checkWifiState either when the phone is already on the device's access point or when
     * it is on another network while the server socket is connected; the AP scan starts only when
     * this is true.
     */
    private boolean apWifiConnected = false;

    /**
     * Set only when the phone started on a normal network with the server connected; onScanWifi
     * preselects this network when the device reports it, and stays empty when the phone started
     * on the device's access point.
     */
    String targetSsid;

    /**
     * -1 means no saved network was recorded; onSetWifi then joins selectedWifi with the typed
     * password instead of reconnecting by this id.
     */
    int networkId = -1;
    /**
     * Each flag makes only the first successful unbind or bind callback act; later or duplicate
     * callbacks are ignored. startUnbindAndBind resets both.
     */
    boolean unbindSucceeded = false;
    boolean bindSucceeded = false;
    /*** 超时时间，单位秒 */
    int timeoutSeconds = 60;
    int connectRetries = 20;
    private AddSMFragment wifiListFragment;
    List<String> wifiSsidList = new ArrayList<String>();
    DeviceBind deviceBind;
    private String deviceId;
    private int deviceType;
    String uid;
    private LoadingDialog loadingDialog;
    /**
     * Becomes true once the scanner starts connecting to a device network; onTimeout uses it to
     * choose between the manual-setup tips page and the "device not found" dialog.
     */
    private boolean apConnecting;
    // Used by the Sm* helper callbacks: the device AP's mac, a failed setup and a finished WiFi configuration.
    String deviceMac;
    boolean setupFailed, wifiConfigured;
    private static final int SET_WIRELESS_NET = 1;
    private static final int CONNECT_AP = 2;
    private static final int CONNECTED_AP = 5;
    private static final int CONNECTED_INTERNET = 6;
    private AddSMStep3Fragment step3Fragment ;
    private AddSMStep1Fragment step1Fragment;

    /**
     * Drives the pairing flow. CONNECTED_AP opens the Wi-Fi list once the device's scan reports
     * the phone's own network (any network when the phone started on the device's access point),
     * and CONNECTED_INTERNET starts unbind then bind. SET_WIRELESS_NET
     * and CONNECT_AP only re-post themselves once a second until their counters run out.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            MyLogger.jLog().d("what=" + msg.what);
            super.handleMessage(msg);
            switch (msg.what) {
                case SET_WIRELESS_NET://倒计时
                    // Post-decrement: starting at 60, the loop re-posts 60 times and leaves
                    // timeoutSeconds at -1; the unbind and bind retries check timeoutSeconds > 0,
                    // so they stop after about a minute.
                    if (timeoutSeconds-- > 0) {
                        handler.sendEmptyMessageDelayed(SET_WIRELESS_NET, 1000);
                    }
                    break;
                case CONNECT_AP:
                    if (connectRetries-- > 0) {
                        handler.sendEmptyMessageDelayed(CONNECT_AP, 1000);
                    }
                    break;
                case CONNECTED_AP:
                    // Closes the dialog that nextStep opened, then shows the network list built
                    // from the device's scan, with targetSsid passed for preselection.
                    dismissLoading();
                    wifiListFragment = new AddSMFragment(AddSMActivity.this,wifiSsidList, targetSsid);
                    switchContent(wifiListFragment);
                    cancelCountdown();
                    break;
                case CONNECTED_INTERNET:
                    startUnbindAndBind();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getApplicationContext();
        startService(new Intent(getApplicationContext(), ViCenterService.class));
        step1Fragment = new AddSMStep1Fragment(this);
        switchContent(step1Fragment);
    }

    /**
     * initApScan must run before checkWifiState, because checkWifiState may call
     * scanAndConnect.start(). showLoading must also come first, since dismissLoading dismisses the
     * dialog it creates. apGetDevice and apConfig are only reached from scan callbacks.
     */
    public void nextStep() {
        showLoading();
        initApScan();
        checkWifiState();
        initApConfig();
        initGetDevice();
    }

    void dismissLoading() {
        loadingDialog.dismiss();
    }

    void showLoading() {
        // A new dialog replaces the field on each call, so dismissLoading closes only the latest
        // one; it cannot be cancelled while the device is being searched for.
        loadingDialog = new LoadingDialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        loadingDialog.setCancelable(false);
        loadingDialog.show();
    }
    /**
     * The SSID list has no duplicates, so at most one entry matches; with no match selectedWifi
     * keeps its earlier value, which onSetWifi reads when networkId is -1.
     */
    void configureWifi(final String ssid, final String password) {
        for (EntityWifi wifi : scannedWifiList) {
            if (TextUtils.equals(ssid, wifi.getSsid())) {
                selectedWifi = wifi;
            }
        }
        wifiPassword = password;
        // Sends the credentials to the device; its answer arrives in onSetWifi, which is where the
        // phone switches networks.
        apConfig.setWifi(ssid, password);
        step3Fragment = new AddSMStep3Fragment(this);
        switchContent(step3Fragment);
    }
    /**
     * Checks for the bound device and, if it is not there yet, schedules itself again 3 seconds
     * later, repeating until findDeviceByUid succeeds.
     */
    void waitForBoundDevice(){
        if(findDeviceByUid()){
            LogUtils.d("what=---------");
            Intent intent = new Intent(AddSMActivity.this,AddSMOverActivity.class);
            intent.putExtra("device_id", deviceId);
            intent.putExtra("uid", uid);
            intent.putExtra("device_type", deviceType);
            // Request code 1 is the one onActivityResult checks for the 1996 result.
            startActivityForResult(intent,1);
            step3Fragment.cancelCountdown();

        }else{
              new Handler().postDelayed(new Runnable() {
                  @Override
                  public void run() {
                      waitForBoundDevice();
                  }
              },3*1000);
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 1996 from the finishing page is forwarded to this page's caller and the page
        // closes, so the whole flow ends together.
        if(requestCode == 1 && resultCode == 1996){
            setResult(1996, new Intent());
            finish();
        }
    }
    /**
     * Scans every device of the current family, with a null room, for the uid set by onBindResult;
     * on the first match it copies the device's id and type into the fields that
     * waitForBoundDevice puts in the intent.
     */
    private boolean findDeviceByUid() {
        List<Device> devices = LocalDataApi.getDevicesByRoom(
                FamilyManage.getCurrentFamilyId(), null);
        if (devices != null) {
            for (Device mDevice : devices) {
                LogUtils.i(mDevice.getUid() + "---------------------"
                        + uid);
                if (uid.equals(mDevice.getUid())) {
                    deviceId = mDevice.getDeviceId();
                    deviceType = mDevice.getDeviceType();
                    return true;
                }
            }
        }
        return false;
    }
    private void initApScan() {
        // Scans for access points matching the given name and connects to one; the callbacks below
        // carry on the flow once connected or end it on timeout.
        scanAndConnect = new ApScanAndConnect(context, "alink_ZENLAVEX") {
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
                // Both helpers need the access point's SSID before talking to the device;
                // getDevice uses the IP from the connection, and its answer arrives in
                // onGetDevice.
                apGetDevice.setApSsid(ssid);
                apConfig.setApSsid(ssid);
                apGetDevice.getDevice(ip);
            }

            @Override
            public void onTimeout() {
                dismissLoading();
                // If a connection had started, the user is sent to the manual access-point tips
                // page; if not, the device was never found and the dialog offers to close the
                // page.
                if (apConnecting) {
                    apConnecting = false;
                    Intent intent = new Intent(AddSMActivity.this,ToApConfigTipsActivity.class);
                    startActivity(intent);
                } else {
                    dismissLoading();
                    showDeviceNotFound();
                }
            }
        };
    }

    private void initGetDevice() {
        apGetDevice = new ApGetDevice() {
            @Override
            protected void onGetDevice(EntityDevice resultDevice) {
                // Stores the device for the model check in onScanWifi and for its mac in
                // startUnbindAndBind, then asks it to scan; networks then arrive one at a time in
                // onScanWifi.
                AddSMActivity.this.device = resultDevice;
                MyLogger.jLog().d(AddSMActivity.this.device);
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
     * There are three outcomes: on the device's access point (name contains the prefix) scanning
     * starts with targetSsid empty and networkId -1; on another network with the server connected
     * the SSID and network id are saved first; otherwise only a forced server reconnect is
     * requested and scanning does not start.
     */
    private void checkWifiState() {
        ApWifiHelper helper = new ApWifiHelper(context);
        WifiInfo wifiInfo = helper.getWifiInfo();
        if (wifiInfo != null) {
            String connectedSSID = helper.getSSID();
            if (connectedSSID != null) {
                if (connectedSSID.contains("alink_ZENLAVEX")) {
                    apWifiConnected = true;
                } else {
                    if (MinaSocket.isServerConnected()) {
                        targetSsid = connectedSSID;
                        // Kept so onSetWifi can return the phone to this saved network once the
                        // device has its settings.
                        networkId = wifiInfo.getNetworkId();
                        apWifiConnected = true;
                    } else {
                        // Asks the shared Reconnect instance for a forced reconnect of the server
                        // link; apWifiConnected stays false on this path.
                        Reconnect reconnect = Reconnect.getInstance();
                        ReconnectAction reconnectAction = new ReconnectAction();
                        reconnectAction.setForceReconnect(true);
                        reconnectAction.setUid("server");
                        reconnectAction.setReconnectType(0);
                        RequestConfig requestConfig = new RequestConfig();
                        requestConfig.state = 2;
                        requestConfig.type = 0;
                        requestConfig.target = 1;
                        reconnectAction.setRequestConfig(requestConfig);
                        reconnect.reconnect(reconnectAction);
                    }
                }
            }
        }
        if (apWifiConnected) {
            scanAndConnect.start();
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
            protected void onScanWifi(EntityWifi entityWifi) {
                MyLogger.jLog().d();
                String ssid = entityWifi.getSsid();
                // Removes duplicates by SSID, keeping the first entity reported for each name.
                if (isNotInList(ssid)) {
                    wifiSsidList.add(ssid);
                    scannedWifiList.add(entityWifi);
                }

                if (!TextUtils.isEmpty(ssid) && ssid.equals(targetSsid)) {
                    selectedWifi = entityWifi;

                    /*** 型号未知或为虚拟设备时，转义 '+'、','、'=' */
                    String modelId = null;
                    if (AddSMActivity.this.device != null) {
                        modelId = AddSMActivity.this.device.getModelId();
                    }
                    if (TextUtils.isEmpty(modelId) || modelId.equals("7f831d28984a456698dce9372964caf3")) {
                        // For example, a network named "Net=1" becomes "Net\\3D1" here, with two
                        // backslashes before the code.
                        ssid = ssid.replace("+", "\\\\2B").replace(",", "\\\\2C").replace("=", "\\\\3D");
                    }
                    MyLogger.wulog().i("设置wifi");
                    // The fragment switch runs in handleMessage rather than inside this callback.
                    AddSMActivity.this.handler.sendEmptyMessageDelayed(CONNECTED_AP, 0);
                } else if (TextUtils.isEmpty(targetSsid) && wifiListFragment == null
                        && !AddSMActivity.this.handler.hasMessages(CONNECTED_AP)) {
                    AddSMActivity.this.handler.sendEmptyMessageDelayed(CONNECTED_AP, 0);
                }
            }

            /**
             * 判断扫描结果是否不在列表中
             */
            private boolean isNotInList(String ssid) {
                for (int i = 0; i < wifiSsidList.size(); i++) {
                    String tempWifiName = wifiSsidList.get(i);
                    if (tempWifiName.equals(ssid)) {
                        return false;
                    }
                }
                return true;
            }

            @Override
            protected void onSetWifi(EntitySetWifiResult setWifiResult) {
                MyLogger.wulog().i("设置完WiFi后，设备回调");
                MyLogger.jLog().d(setWifiResult.getResult());
                // A result of 0 is the only case that moves the phone off the device's network and
                // starts binding; any other value just shows a toast.
                if (setWifiResult.getResult() == 0) {
                    ApWifiHelper helper = new ApWifiHelper(AddSMActivity.this.context);
                    if (networkId != -1) {//连接原网络
                        helper.connectWifi(networkId);
                    } else {
                        String wifiName = selectedWifi.getSsid();
                        // The security type comes from the scanned entry, so selectedWifi must be
                        // set here, either by the target-SSID match or by configureWifi.
                        String encryptionType = helper.getSecurityType(selectedWifi);
                        helper.connectWifi(wifiName, wifiPassword, encryptionType);
                    }
                    // Posted right after the connect request, without waiting for the network to
                    // come up; the handler then starts unbind and bind.
                    AddSMActivity.this.handler.sendEmptyMessageDelayed(CONNECTED_INTERNET, 0);
                } else {
                    Toast.makeText(getApplicationContext(), "connet internet wifi fail,please connet by yourself", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onTimeout() {
                MyLogger.jLog().d();
            }

        };
    }

    /**
     * Unbinds the device's mac first and binds only after the unbind succeeds; each failed result
     * retries the same call every 2 seconds while the countdown has time left, and a bind success
     * stores the uid and starts polling for the device.
     */
    void startUnbindAndBind() {

        unbindSucceeded = false;
        bindSucceeded = false;
        // The check stops a second call from starting a second countdown loop, which would make
        // timeoutSeconds run down twice as fast.
        if (!handler.hasMessages(SET_WIRELESS_NET)) {
            handler.sendEmptyMessageDelayed(SET_WIRELESS_NET, 1000);
        }

        deviceBind = new DeviceBind() {
            @Override
            public void onBindResult(final String bindUid, int requestId, int result) {
                MyLogger.jLog().d("bind result=" + result);
                if (!bindSucceeded) {
                    if (result == 0) {
                        AddSMActivity.this.uid = bindUid;
                        bindSucceeded = true;
                        UserCache.setLoginStatus(getApplicationContext(), UserCache.getCurrentUserName(getApplicationContext()), 0);
                        // uid must be set before this call, because findDeviceByUid compares
                        // against it.
                        waitForBoundDevice();
                    } else {
                        if (timeoutSeconds > 0) {
                            AddSMActivity.this.handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    bind(AddSMActivity.this.context, bindUid);
                                }
                            }, 2000);
                        }
                    }
                }
            }
        };

        DeviceUnbind deviceUnbind = new DeviceUnbind() {
            @Override
            public void onUnbindResult(final String mac, int requestId, int result) {
                MyLogger.jLog().d("unbind result=" + result);
                if (!unbindSucceeded) {
                    if (result == 0) {
                        unbindSucceeded = true;
                        // Bind uses the same mac that the unbind callback reported.
                        deviceBind.bind(AddSMActivity.this.context, mac);
                        MyLogger.jLog().d("start bind");
                        UserCache.setLoginStatus(getApplicationContext(), mac, 0);
                        UserCache.setLoginStatus(getApplicationContext(), UserCache.getCurrentUserName(getApplicationContext()), 0);
                    } else {
                        if (timeoutSeconds > 0) {
                            AddSMActivity.this.handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    unBind(AddSMActivity.this.context, mac);
                                }
                            }, 2000);
                        }
                    }
                }
            }
        };

        // device is set only by onGetDevice; without it no unbind is sent and binding never
        // starts.
        if (device != null) {
            deviceUnbind.unBind(context, device.getMac());
        }

    }

    public void onClick(View v) {
        v.getId();
    }



    public void cancelCountdown() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void setTimeout(boolean timeout) {
    }

    private void showDeviceNotFound() {
        if (!apConnecting) {
            // The dialog cannot be cancelled, so the only way out is OK, which closes the page.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("未找到设备");
            builder.setMessage("请确认设备已处于配置状态");
            builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            builder.setCancelable(false);

            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }

    }
}
