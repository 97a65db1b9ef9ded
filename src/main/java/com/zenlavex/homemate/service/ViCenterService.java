/*
 * Background service that hosts login, reconnection and data-load callbacks. onCreate registers
 * ServiceReceiver on the local broadcast manager and a screen-off receiver, creates the
 * LoginManager with this service as its listener, and restarts MoonService; each onStartCommand
 * hands the intent to a ServiceInitThread. onLoginFinish subscribes to network changes unless a
 * result is 12, delivers the Login365Event to the main screen in a MainEvent, and broadcasts the
 * outcome; each later network change calls reconnect. onDestroy restarts the service unless
 * AppTool.isStopService says to stop, and only then releases receivers, heartbeat, databases and
 * socket.
 */
package com.zenlavex.homemate.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import com.zenlavex.homemate.api.listener.OnLogin365Listener;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.broadcastreceiver.PhoneScreenReceiver;
import com.zenlavex.homemate.core.AccountManager;
import com.zenlavex.homemate.core.NetChangeHelper;
import com.zenlavex.homemate.core.load.MultiLoad;
import com.zenlavex.homemate.core.load.OnMultiLoadListener;
import com.zenlavex.homemate.core.reconnect.ReconnectAction;
import com.zenlavex.homemate.core.reconnect.ReconnectManager;
import com.zenlavex.homemate.dao.BaseDao;
import com.zenlavex.homemate.dao.DeviceDescBaseDao;
import com.zenlavex.homemate.event.LoadEvent;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.event.login.Login365Event;
import com.zenlavex.homemate.model.HeartbeatManager;
import com.zenlavex.homemate.model.login.LoginManager;
import com.zenlavex.homemate.model.loadtable.TableLoader;
import com.zenlavex.homemate.model.main.MainEvent;
import com.zenlavex.homemate.model.key.RequestConfig;
import com.zenlavex.homemate.sharedPreferences.GatewayHostPrefs;
import com.zenlavex.homemate.sharedPreferences.TipsPrefs;
import com.zenlavex.homemate.sharedPreferences.UserCache;
import com.zenlavex.homemate.socket.MinaSocket;
import com.zenlavex.homemate.util.AppTool;
import com.zenlavex.homemate.util.BroadcastUtil;
import com.zenlavex.homemate.util.HttpTool;
import com.zenlavex.homemate.util.LogUtil;
import com.zenlavex.homemate.util.NetUtil;
import com.zenlavex.homemate.util.PhoneUtil;
import com.zenlavex.homemate.util.StringUtil;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViCenterService extends Service implements OnLogin365Listener,
        NetChangeHelper.NetListener, ReconnectManager.ReconnectCallback,
        OnMultiLoadListener, HeartbeatManager.HeartbeatListener, TableLoader.LoadCallback {

    protected static final String logTag = ViCenterService.class.getSimpleName();
    static final String TAG = logTag;
    /**
     * Set true in onCreate and cleared when onLoginFinish runs; volatile so other threads read the
     * latest value without locking.
     */
    public static volatile boolean running;
    protected Context context;
    private BroadcastReceiver viCenterReceiver;
    MultiLoad multiLoad;
    HeartbeatManager heartbeatManager;
    /**
     * 关闭屏幕的广播
     */
    private PhoneScreenReceiver phoneScreenReceiver;
    NetChangeHelper netChangeHelper;
    LoginManager loginManager;

    long startTime;
    /**
     * Base times for the costs computed in onLoginFinish; loginStartTime also bounds the 1600 ms
     * launch delay there.
     */
    long loginStartTime;
    /**
     * When true, onLoginFinish may delay the Login365Event while the launch screen is still
     * showing.
     */
    boolean launchPending;
    boolean startApp;


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.d(logTag, "onCreate()");
        running = true;
        context = ViHomeApplication.getAppContext();
        initReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("viCenter_action");
        filter.addAction("LOAD_DATA");
        filter.addAction("tableName");
        filter.addAction("Login365");
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        LocalBroadcastManager.getInstance(context).registerReceiver(viCenterReceiver, filter);

        phoneScreenReceiver = new PhoneScreenReceiver();
        IntentFilter phoneScreenFilter = new IntentFilter();
        phoneScreenFilter.addAction(Intent.ACTION_SCREEN_OFF);
        // A failed registration is printed and ignored so that onCreate still builds the login
        // manager and starts MoonService; releaseResources in turn catches a failed unregister.
        try {
            registerReceiver(phoneScreenReceiver, phoneScreenFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
        initLoginManager();
        Intent moonService = new Intent(ViCenterService.this, MoonService.class);
        stopService(moonService);
        startService(moonService);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Gathers foreground state, device brand and model, and app version for a single
        // diagnostic log line; none of it affects startup.
        boolean isAppInForeground = AppTool.isAppOnForeground(this);
        String phoneInfo = android.os.Build.BRAND;
        String phoneName = Build.MODEL;
        int versionCode = AppTool.getAppVersionCode(context);
        String versionName = AppTool.getAppVersionName(context);
        LogUtil.d(logTag, "onStartCommand()-isForeground:" + isAppInForeground
                + ",version:v" + versionName + "_" + versionCode
                + ",phone:" + phoneInfo + "_" + phoneName);
        // Initialization runs on a new ServiceInitThread on every start command, off the main
        // thread; after a sticky restart the system may pass a null intent here.
        new ServiceInitThread(this, intent).start();
        return START_STICKY;
    }

    /**
     * Requests device descriptions newer than the stored last update time, then fetches tips for
     * the phone language starting from the stored tips version. Both tipsVersion and tipsList are
     * read before either is saved, so a missing key, a JSON error or a null response leaves the
     * stored tips unchanged.
     */
    final void syncTips() {
        long lastUpdateTime = new DeviceDescBaseDao().getLastUpdateTime();
        int oldVersion;
        new ServiceLoadCallback(this, context).startGetDeviceDescs(AppTool.getSource
                (context), lastUpdateTime);
        JSONObject jsonObject;
        String language = PhoneUtil.getPhoneLanguage(context);
        oldVersion = TipsPrefs.getTipsVersion(language);
        jsonObject = HttpTool.getTips(language, oldVersion);
        if (jsonObject != null) {
            try {
                int newVersion = jsonObject.getInt("tipsVersion");
                JSONArray array = jsonObject.getJSONArray("tipsList");
                TipsPrefs.saveTipsVersion(language, newVersion);
                TipsPrefs.saveTips(language, array.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 添加重连任务，"server"表示服务器，否则为网关uid。
     */
    private void connectTo(String serverOrUid) {
        ReconnectAction action = new ReconnectAction();
        action.setForceReconnect(true);
        action.setReconnectType(0);
        RequestConfig requestConfig = new RequestConfig();
        requestConfig.concurrentType = 0;

        // The literal "server" selects the server socket (type 2, socketType 1); any other value
        // is taken as a gateway uid and gets type 1 and socketType 0. Either way the action is
        // only queued on the ReconnectManager singleton, not run here.
        if ("server".equals(serverOrUid)) {
            action.setUid("server");
            requestConfig.type = 2;
            requestConfig.socketType = 1;
        } else {
            action.setUid(serverOrUid);
            requestConfig.type = 1;
            requestConfig.socketType = 0;
        }
        action.setRequestConfig(requestConfig);
        ReconnectManager.getInstance().addReconnectAction(action);
    }

    /**
     * 网络可用且当前账号登录状态为0或-1时，重连本地网关及服务器。
     */
    final void reconnect() {
        // Gives up when offline, when NetUtil.isWifiDeviceAP reports true, when no user name or
        // stored MD5 password exists, or when the login status is anything other than 0 or -1.
        if (NetUtil.isNetworkEnable(context)) {
            if (NetUtil.isWifiDeviceAP(context)) {
                LogUtil.w(logTag, "reconnect()-Phone connect COCO's ap,don't reconnect.");
                return;
            }
            String username = UserCache.getCurrentUserName(context);
            if (!StringUtil.isEmpty(username)
                    && !StringUtil.isEmpty(UserCache.getMd5Password(context, username))) {
                int loginStatus = UserCache.getLoginStatus(context, username);
                if (loginStatus == 0 || loginStatus == -1) {
                    String uid = UserCache.getCurrentMainUid(context);
                    // The gateway is queued only on Wi-Fi with a non-empty uid and either no saved
                    // IP or NetUtil.isLocalLan returning true; on mobile data only the server is
                    // queued.
                    String ip = GatewayHostPrefs.getGatewayIp(context, uid);
                    //需要判断当前是否在当前的局域网里面
                    if (NetUtil.isWifi(context) && !StringUtil.isEmpty(uid) && (ip == null || NetUtil.isLocalLan(context, uid))) {
                        LogUtil.d(logTag, "reconnect()-Reconnect " + uid + " at local");
                        connectTo(uid);
                    }
                    // The server is queued whenever the status check passes, whether or not the
                    // gateway was.
                    LogUtil.d(logTag, "reconnect()-Reconnect server");
                    connectTo("server");
                }
            }
        } else {
            LogUtil.w(logTag, "reconnect()-Net disconnect,do not reconnect.");
        }
    }

    /**
     * 创建广播接收器。
     */
    private void initReceiver() {
        viCenterReceiver = new ServiceReceiver(ViCenterService.this);
    }


    /**
     * 初始化登录管理
     */

    private void initLoginManager() {
        // GatewayLoadCallback is given this service and serves as the LoginManager; setting the
        // service as its login listener routes the finished login to onLoginFinish.
        loginManager = new GatewayLoadCallback(ViCenterService.this, context);
        loginManager.setLoginListener(this);
    }

    final void sendTVServiceInitFinishBroadcast() {
        // Sent with the global sendBroadcast rather than LocalBroadcastManager, so receivers
        // outside this process can get it; the login-finish broadcast below works the same way.
        LogUtil.d(logTag, "sendTVServiceInitFinishBroadcast()");
        Intent intent = new Intent("com.zenlavex.vihometv.service_init_finish_action");
        sendBroadcast(intent);
    }

    /**
     * 在service 销毁是进行资源的释放
     */
    private void releaseResources() {
        // Each unregister has its own try, so a failure in one still lets the other run; the outer
        // try keeps failures in stopping the heartbeat or releasing the databases and socket from
        // escaping onDestroy.
        try {
            try {
                LocalBroadcastManager.getInstance(context).unregisterReceiver(viCenterReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                unregisterReceiver(phoneScreenReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (heartbeatManager != null) {
                heartbeatManager.stop();
            }
            BaseDao.releaseDatabase();
            DeviceDescBaseDao.releaseDatabase();
            MinaSocket.releaseSocket();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sendTVLoginFinishBroadcast(int result, int serverResult) {
        LogUtil.d(logTag, "sendTVLoginFinishBroadcast()-result:" + result + " serverLoginResult:" + serverResult);
        Intent intent = new Intent("com.zenlavex.vihometv.login_finish_action");
        intent.putExtra("loginResult", result);
        intent.putExtra("loginServerResult", serverResult);
        sendBroadcast(intent);
    }

    @Override
    public void onNetChanged() {
        // When the account is logged out and no heartbeat is running, the heartbeat is started
        // with false; reconnect is attempted on every change regardless.
        int netState = NetUtil.judgeNetConnect(context);
        LogUtil.d(logTag, "onNetChanged()-Current net status is "
                + NetUtil.getNetStateStr(netState));
        if (AccountManager.getInstance(context).isLoggedOut()) {
            if (HeartbeatManager.isRunning()) {
                LogUtil.w(logTag, "onNetChanged()-Heartbeat is running.");
            } else {
                heartbeatManager.start(false);
            }
        }
        reconnect();
    }

    @Override
    public void onResultLocal(String key, int result, boolean isLocal) {
        LogUtil.d(logTag, "onReconnectResult()-Reconnect " + key + " finish."
                + "result:" + result);
    }

    @Override
    public void onImportantTablesLoadFinish(String uid) {
    }

    @Override
    public void onTableLoadFinish(String uid, String tableName) {

    }

    @Override
    public void onLoadResult(String uid, String tableName, int result) {
        LogUtil.d(logTag, "onLoadTableFinish()-uid:" + uid + ",tableName:" + tableName + ",result:" + result);
        // Only a successful load of the message table posts ViewEvent 5 for that uid; other tables
        // and failed loads are only logged.
        if (result == 0
                && "message".equals(tableName)) {
            //通知消息
            EventBus.getDefault().post(new ViewEvent(5, uid, result));
        }
    }

    @Override
    public void onMultiLoadFinish(String uid, int result, boolean hasLoadList) {
        LogUtil.i(logTag, "onMultiLoadFinish()-uid:" + uid + ",result:" + result + ",noneUpdate:" + hasLoadList);
        LoadEvent loadEvent = new LoadEvent(uid, 0, result, null);
        // The action carries the uid, so a uid of a1 gives LOADED_DATAa1, and a receiver must
        // register for its own gateway's action; ViewEvent 2 is also posted on EventBus.
        Intent intent = new Intent("LOADED_DATA" + uid);
        intent.putExtra("LOAD_EVENT", loadEvent);
        BroadcastUtil.sendBroadcast(context, intent);

        ViewEvent viewEvent = new ViewEvent(2, uid, result);
        EventBus.getDefault().post(viewEvent);
    }

    @Override
    public void onHeartbeat() {
    }

    @Override
    public void onResult(String uid, int result) {
    }

    /**
     * 需要停止服务时释放资源，否则重新启动服务.
     */

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A restarted service is a new instance; it adds itself again once started.
        NetChangeHelper.getInstance(context).removeListener(this);
        // Only the stop branch releases resources; a restart skips releaseResources and leaves
        // databases, socket and heartbeat untouched.
        if (!AppTool.isStopService(this)) {
            LogUtil.e(logTag, "onDestroy()-Restart VicenterService.");
            this.startService(new Intent(this, ViCenterService.class));
        } else {
            LogUtil.e(logTag, "onDestroy()-ViCenterService destroy.");
            releaseResources();
        }
    }

    /**
     * 登录结束回调。
     *
     * @param gateways
     * @param otherGateways
     * @param result
     * @param serverLoginResult
     */
    @Override
    public void onLoginFinish(List gateways, List otherGateways,
                              int result, int serverLoginResult) {
        running = false;
        long nowTime = System.currentTimeMillis();
        // Math.abs keeps both durations non-negative if the wall clock has moved backwards.
        long divTime = Math.abs(nowTime - loginStartTime);
        long totalCost = Math.abs(nowTime - startTime);

        LogUtil.i(logTag, "onLoginFinish()-totalCost:" + totalCost + "ms");
        // Network-change listening begins only after a login in which neither result equals 12, so
        // after a 12 no reconnect follows network changes.
        if (result != 12 && serverLoginResult != 12) {
            netChangeHelper = NetChangeHelper.getInstance(context);
            netChangeHelper.addListener(this);
        }
        //密码错误时若仍在启动界面，延迟通知主界面
        boolean launchError = (result == 12 && serverLoginResult != 0);
        // The delay applies only while launchPending is set and within 1600 ms of loginStartTime,
        // and only when serverLoginResult is 12 or result is 12 with a nonzero server result. For
        // example, a divTime of 400 gives a 1200 ms wait in Login365DelayThread, while a divTime
        // of 2000 posts the MainEvent at once.
        if (launchPending && divTime <= 1600L && (serverLoginResult == 12 || launchError)) {
            long delayTime = 1600L - divTime;
            LogUtil.w(logTag, "onLoginFinish()-还在Launch界面已经回调登录密码错误结果，等待" + delayTime
                    + "ms时间后通知主界面");
            new Login365DelayThread(this, delayTime).start();
        } else {
            Login365Event event = new Login365Event(gateways, otherGateways,
                    result, serverLoginResult);
            EventBus.getDefault().post(new MainEvent(event));
        }

        // The TV broadcast goes out immediately, even when the main-screen event is delayed.
        sendTVLoginFinishBroadcast(result, serverLoginResult);
    }


}
