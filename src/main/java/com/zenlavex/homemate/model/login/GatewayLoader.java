/*
 * Logs into LAN gateways in two steps and decides, per gateway, whether to load its data or fall
 * back to the server. startLoad requests each uid's hub key from GatewayManager, and
 * onRequestResult then either logs in over the LAN through GatewayLoginCallback or records the uid
 * in failedUids. After a failure, a gateway the server lists as online is switched to socket mode
 * 1 and passed to onNeedLoad, which subclasses implement to schedule its data load.
 * disconnectFailedUids later closes every recorded failure on a separate thread.
 */
package com.zenlavex.homemate.model.login;

import android.content.Context;

import com.zenlavex.homemate.bo.GatewayServer;
import com.zenlavex.homemate.model.LoginModel;
import com.zenlavex.homemate.model.key.GatewayManager;
import com.zenlavex.homemate.model.key.LoginCallback;
import com.zenlavex.homemate.sharedPreferences.SocketModePrefs;
import com.zenlavex.homemate.util.LogUtil;

import java.util.Iterator;
import java.util.List;

import org.apache.mina.util.ConcurrentHashSet;

public abstract class GatewayLoader extends BaseLoader implements LoginCallback {
    // 变量与方法 ********************************************************************************
    final static String TAG = GatewayLoader.class.getSimpleName();

    /**
     * Package-visible so GatewayLoginCallback can save the main uid under this account.
     */
    String account;

    private String password;
    /**
     * 局域网请求管理器
     */
    private GatewayManager requestManager;
    /**
     * 局域网登录回调
     */
    private LoginModel loginCallback;
    /**
     * SmartGateway设备列表
     */
    private List gatewayUids;

    /**
     * 需要断开连接的网关列表
     */
    final ConcurrentHashSet failedUids;

    /**
     * failedUids is shared with GatewayLoginCallback and DisconnectThread, which both reach it
     * through this loader.
     */
    public GatewayLoader(Context context, String account, String password) {
        super(context);
        this.account = account;
        this.password = password;
        failedUids = new ConcurrentHashSet();
        initRequestManager();
        initLoginCallback();
    }

    private void sendRequest(String account, String password, String uid) {
        // The trailing 0 is passed unchanged to loginGateway.
        loginCallback.loginGateway(uid, account, password, 0);
    }

    /**
     * Registers this loader as listener on every call; the answer arrives later in
     * onRequestResult.
     */
    private void requestLanLogin(String uid) {
        requestManager.addListener(this);
        requestManager.requestHubKey(uid, true);
    }

    /**
     * 是否连接服务器
     *
     * @param uid 网关uid
     * @return true连接服务器成功
     */
    final boolean isServerOnline(String uid) {
        // True only if some GatewayServer in the list given to startLoad has this uid and reports
        // online; before startLoad, or with a null or empty list, every uid counts as offline.
        if (gatewayUids != null && !gatewayUids.isEmpty()) {
            Iterator iterator = gatewayUids.iterator();
            while (iterator.hasNext()) {
                GatewayServer server = (GatewayServer) iterator.next();
                if (server.getUid().equals(uid) && server.isOnline()) {
                    return true;
                }
            }
        }
        return false;
    }

    private void initRequestManager() {
        requestManager = GatewayManager.getInstance(context);
    }

    private void initLoginCallback() {
        loginCallback = new GatewayLoginCallback(this, context);
    }

    // 抽象方法 **********************************************************************************

    /**
     * 请求server加载回调
     *
     * @param uid 网关UID
     */
    public abstract void onNeedLoad(String uid);

    // 接口方法 **********************************************************************************

    /**
     * 局域网登录结果
     */
    public void onLoginFinish(String uid, int result) {
        //不需要
    }

    /**
     * 局域网请求结果
     */
    @Override
    public void onRequestResult(String uid, String ip, int result) {
        // Canceled loaders and a lost network end the flow here; in the second case checkNetwork
        // has already posted error 319.
        if (isCanceled()) {
            LogUtil.w(TAG, "onRequestResult()-Canceled!");
            return;
        }
        if (checkNetwork()) {
            return;
        }
        LogUtil.d(TAG, "onRequestResult(gateway)-uid:" + uid + ",result:" + result + ",key:" + ip);
        // On result 0 the LAN login proceeds with the stored account and password; the ip argument
        // is only logged.
        if (result == 0) {
            String account = this.account;
            sendRequest(account, password, uid);
        } else {
            // Any nonzero result marks the gateway for disconnection, even when the server
            // fallback below goes on to load it.
            failedUids.add(uid);
            // A gateway the server lists as online is switched to socket mode 1 and handed to
            // onNeedLoad; otherwise the failure is reported through sendLoginResult.
            boolean online = isServerOnline(uid);
            if (online) {
                LogUtil.w(TAG, "onRequestResult()-RequestKey timeout,try server.");
                SocketModePrefs.saveSocketMode(context, uid, 1);
                onNeedLoad(uid);
            } else {
                sendLoginResult(uid, result);
            }
        }
    }

    // 公共方法 **********************************************************************************

    /**
     * 启动加载
     *
     * @param allLanUids 所有支持局域网的网关Uid
     * @param gateways   SmartGateway设备列表
     */
    public void startLoad(List allLanUids, List gateways) {
        // A null list is rejected before the canceled flag is cleared, so a failed call leaves the
        // previous state.
        if (allLanUids == null) {
            throw new NullPointerException("lanUids is null");
        }
        // Clearing the flag lets through the callbacks that an earlier cancel had blocked.
        setCanceled(false);
        this.gatewayUids = gateways;
        Iterator iterator = allLanUids.iterator();
        while (iterator.hasNext()) {
            String uid = (String) iterator.next();
            requestLanLogin(uid);
        }
    }

    /**
     * 断开登录失败的网关连接
     */
    public void disconnectFailedUids() {
        // Starts a new thread on each call, and failedUids is not cleared, so repeated calls
        // disconnect the same uids again.
        DisconnectThread thread = new DisconnectThread(this);
        thread.start();
    }


}
