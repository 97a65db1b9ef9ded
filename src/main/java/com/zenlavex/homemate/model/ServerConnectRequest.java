/*
 * Connects the app to the server and obtains the server key, or a per-user key, reporting through
 * onConnectResult or onServerKeyResult. connectForUser submits a ServerKeyTask, which either
 * connects to the current host directly or first looks the host up through a ConnectHostListener
 * and ServerHostResolveTask. All of these paths end in connectAndRequestKey, which connects the
 * socket and sends a version report as the key request. Whenever an earlier step fails, a
 * RequestKeyEvent carrying the error is posted instead, with its serial registered first. Every
 * outcome therefore reaches onEventMainThread, which uses pendingUserNames to decide which
 * callback and which stored key the reply belongs to.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.CommandFactory;
import com.zenlavex.homemate.core.ThreadPoolManager;
import com.zenlavex.homemate.data.Constant;
import com.zenlavex.homemate.data.ErrorCode;
import com.zenlavex.homemate.data.HostManager;
import com.zenlavex.homemate.event.RequestKeyEvent;
import com.zenlavex.homemate.model.key.RequestConfig;
import com.zenlavex.homemate.sharedPreferences.ServerKeyPrefs;
import com.zenlavex.homemate.sharedPreferences.SessionIdPrefs;
import com.zenlavex.homemate.sharedPreferences.SocketModePrefs;
import com.zenlavex.homemate.sharedPreferences.UserCache;
import com.zenlavex.homemate.socket.MinaSocket;
import com.zenlavex.homemate.util.AppTool;
import com.zenlavex.homemate.util.LogUtil;
import com.zenlavex.homemate.util.PhoneUtil;

import de.greenrobot.event.EventBus;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 与服务器连接.
 *
 */
public abstract class ServerConnectRequest extends RequestManager {

    final static String TAG = ServerConnectRequest.class.getSimpleName();
    /**
     * Read by ConnectHostListener on another thread: once cancel sets it, a host result that
     * arrives later is dropped.
     */
    volatile boolean canceled = false;
    ThreadPoolManager taskExecutor;
    /**
     * Maps a request serial to a user name. Replies whose serial is in this map are stored as that
     * user's secret key; all other replies are stored as the server key.
     */
    ConcurrentHashMap<Integer, String> pendingUserNames = new ConcurrentHashMap<Integer, String>();
    ServerHostObtainer hostListener;
    String phoneModel;
    String appVersion;
    boolean reConnectSocket;//是否重新连接socket
    Context mContext;
    public ServerConnectRequest(Context context) {
        mContext = context;
        appVersion = "" + AppTool.getAppVersionCode(context);
        phoneModel = AppTool.getPhoneCompany() + " " + AppTool.getPhoneModel();
        pendingUserNames.clear();
        taskExecutor = ThreadPoolManager.getInstance();
    }

    /**
     * 请求服务器密钥
     *
     * @param errorCode 错误码
     */
    private void sendKeyRequest(int errorCode) {
        String systemVersion = PhoneUtil.getPhoneSystemVersion();
        Command command = CommandFactory.buildAppVersionReport(mContext, appVersion, systemVersion, phoneModel, PhoneUtil.getLanguage(mContext));
        // With a working connection the version report is sent as a real request addressed to
        // "server". Otherwise no request is sent, and only an event carrying the socket error is
        // posted.
        if (errorCode == 0) {
            command.setUid("server");
            RequestConfig requestConfig = command.getRequestConfig();
            requestConfig.type = 2;
            requestConfig.level = 1;
            doRequestAsync(mContext, this, command);
        } else {
            registerEvent(this);
            // The serial is added under the mSerials lock so that needProcess accepts the posted
            // event as this instance's own.
            synchronized (mSerials) {
                mSerials.add(command.getSerial());
            }
            RequestKeyEvent event = new RequestKeyEvent(0, command.getSerial(), errorCode, null, null);
            EventBus.getDefault().post(event);
        }

    }

    final void connectAndRequestKey(boolean reconnect) {
        // For example, an existing connection with reconnect false keeps code 0 and goes straight
        // to the key request. A forced reconnect or a lost connection replaces the code with the
        // result of connecting to the current host.
        int errorCode = MinaSocket.isServerConnected() ? 0 : ErrorCode.SOCKET_DISCONNECT;
        if (reconnect || errorCode != 0) {
            String curHost = HostManager.getCurrentServerHost();
            errorCode = MinaSocket.connectServer(curHost);
        }
        sendKeyRequest(errorCode);
    }

    /**
     * 创建主机监听器
     */
    private void createHostListener() {
        // One listener is created and reused for every later connection attempt.
        if (hostListener == null) {
            hostListener = new ConnectHostListener(this);
        }
    }

    public void connect() {
        connectWithReconnect(true);
    }

    /**
     * 与服务器连接结果
     *
     * @param errorCode 错误码
     * @param key       密钥
     */
    public abstract void onConnectResult(int errorCode, String key);

    /**
     * 请求网关密钥
     *
     * @param uid 网关Id
     */
    public void requestGatewayKey(String uid) {
        LogUtil.d(TAG, "requestGatewayKey()-uid:" + uid);
        // Clearing the flag lets results from this new request through after an earlier cancel.
        canceled = false;
        taskExecutor.submitSocketTask(new GatewayKeyTask(this, uid));

    }

    /**
     * 获取Server secret key
     *
     * @param userName 用户名
     * @param errorCode 错误码
     * @param key       密钥
     */
    public abstract void onServerKeyResult(String userName, int errorCode, String key);

    /**
     * 重新连接的连接
     * @param reConnectSocket true:重新连接
     */
    public void connectWithReconnect(boolean reConnectSocket) {
        this.reConnectSocket = reConnectSocket;
        connectForUser(reConnectSocket, UserCache.getCurrentUserName(mContext));
    }

    /**
     * 与服务器连接
     *
     * @param userName 用户名
     */
    public void connectForUser(boolean reConnectSocket,String userName) {
        this.reConnectSocket = reConnectSocket;
        canceled = false;
        // When Constant.SDK is 1 nothing is sent: an event with error code 1 is posted, so
        // onEventMainThread reports the connection as failed.
        if (Constant.SDK == 1) {
            Command command = CommandFactory.buildAppVersionReport(mContext, appVersion, "", phoneModel, "");
            registerEvent(this);
            synchronized (mSerials) {
                mSerials.add(command.getSerial());
            }

            RequestKeyEvent event = new RequestKeyEvent(0, command.getSerial(), 1, null, null);
            EventBus.getDefault().post(event);
        } else {
            createHostListener();
            // The host lookup or direct connection runs on the socket thread pool rather than on
            // the caller's thread.
            taskExecutor.submitSocketTask(new ServerKeyTask(this, userName,reConnectSocket));
        }
    }

    /**
     * 取消获取与服务器的连接
     */
    public void cancel() {
        canceled = true;
        unregisterEvent(this);
        stopRequest();
    }

    @Override
    protected final void onAsyncException(String uid, int serial, int errorCode) {
        LogUtil.e(TAG, "onAsyncException()-uid:" + uid + ",serial:" + serial + ",errorCode:" + errorCode);
        RequestKeyEvent event = new RequestKeyEvent(0, serial, errorCode, null, null);
        // Without an EventBus registration the posted event would reach no one, so the handler is
        // called directly, on the current thread instead of the main thread.
        if (isRegisterEvent(this)) {
            LogUtil.i(TAG, "onAsyncException()-EventBus has been register this event.uid:" + uid + ",serial:" + serial + ",errorCode:" + errorCode);
            EventBus.getDefault().post(event);
        } else {
            LogUtil.w(TAG, "onAsyncException()-No register this EventBus.uid:" + uid + ",serial:" + serial + ",errorCode:" + errorCode);
            onEventMainThread(event);
        }
    }


    public final void onEventMainThread(RequestKeyEvent event) {
        LogUtil.d(TAG, "onEventMainThread()-event:" + event);
        int serial = event.getSerial();
        if (needProcess(serial) && event.getCmd() == 0) {
            stopRequest(serial);
            String key = event.getKey();
            // Checking and removing under one lock means each serial is answered by exactly one of
            // the two callbacks.
            synchronized (this) {
                if (pendingUserNames.containsKey(serial)) {
                    String userName = pendingUserNames.remove(serial);
                    ServerKeyPrefs.saveSecretKey(mContext, userName, key);
                    SocketModePrefs.saveSocketMode(mContext, userName, 0);
                    SessionIdPrefs.saveGatewaySessionId(userName, event.getSessionId());
                    onServerKeyResult(userName, event.getResult(),event.getKey());
                } else {
                    // The server session ID and key are saved even when the result is an error, in
                    // which case the key may be null.
                    SessionIdPrefs.saveServerSessionId(event.getSessionId());
                    ServerKeyPrefs.saveServerKey(mContext,key);
                    onConnectResult(event.getResult(), event.getKey());
                }
            }
        } else {
            LogUtil.e(TAG, "onEventMainThread()-Serial not equal."
                    + "reSerial:" + serial
                    + ",serials:" + mSerials);
        }
    }

}
