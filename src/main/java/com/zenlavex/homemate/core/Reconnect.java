/*
 * Coordinates reconnection for the server entry and per-device uids, choosing between a
 * local-network key request, a gateway search and a server key request from the network type, the
 * stored route and a per-uid request state. reconnect() registers the caller's listener, marks the
 * uid as in progress and starts one path; the helper tasks later report back through callbacks(),
 * doMDNSAfterFail() or serverCallBack(). callbacks() delivers the result to the uid's listeners
 * and, for local-only results, may also finish other waiting uids with the same code. All shared
 * maps and sets are guarded by the LOCK_RECONNECT string monitor, except login types, which lock
 * on their own map.
 */
package com.zenlavex.homemate.core;

import android.content.Context;

import com.zenlavex.homemate.data.DeviceRoute;
import com.zenlavex.homemate.data.DeviceState;
import com.zenlavex.homemate.data.UserConfig;
import com.zenlavex.homemate.model.ClientLogin;
import com.zenlavex.homemate.model.RequestKey;
import com.zenlavex.homemate.util.Logger;
import com.zenlavex.homemate.util.NetworkUtil;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.searchgateway.SearchGateway;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.mina.util.ConcurrentHashSet;

/**
 * 重连操作：根据网络类型和重连状态，在局域网内搜索网关或者通过服务器重新获取key。
 * <p> 0.全部重连
 * <p> 1.只在局域网重连
 * <p> 2.全部重连但是不涉及设备的路由过渡
 * </p>
 */
public class Reconnect {
    static final String TAG = Reconnect.class.getSimpleName();
    /**
     * Key used in every map and set for the server reconnect; reconnect() and callbacks() map a
     * null or empty uid to it.
     */
    private static final String SERVER = "server";
    private static final String LOCK_RECONNECT = "reconnecLock";
    /**
     * Values stored in mLoginTypes; a uid with no entry is treated as MDNS by isMDNS().
     */
    private static final int LOGIN_TYPE_MDNS = 0;
    private static final int LOGIN_TYPE_REQUEST_KEY = 1;
    /**
     * 局域网搜索网关
     */
    private SearchGateway mSearchGateway;
    /**
     * 重连的用户名
     */
    String userName;
    /**
     * 重连的密码
     */
    String password;
    /**
     * 客户端登录
     */
    ClientLogin mClientLogin;

    /**
     * 请求key
     */
    RequestKey mRequestKey;

    /**
     * 上下文
     */
    Context mContext;

    /**
     * 正在重连的Uid.线程安全
     */
    volatile ConcurrentHashSet mReconnectUids = new ConcurrentHashSet();
    /**
     * 已经在局域网内搜索到的服务或者设备
     */
    volatile ConcurrentHashSet mLocalFoundUids = new ConcurrentHashSet();
    /**
     * 保存重连的回调
     */
    private volatile ConcurrentHashMap mOnReconnectListenerList = new ConcurrentHashMap();
    /**
     * 重连的UID与重连的状态(是否只在局域网重新获取key)的缓存,0为全部重连,1为只在局域网重连,2为全部重连但是不涉及设备的路由过渡
     */
    private volatile ConcurrentHashMap mRequestStateMap = new ConcurrentHashMap();
    /**
     * 登录方式的缓存.
     */
    private volatile ConcurrentHashMap mLoginTypes = new ConcurrentHashMap();

    /**
     * 服务正在重连
     */
    private volatile boolean isReconnectingServer = false;

    /**
     * Lazily created by getInstance(); initObject() re-checks under LOCK_RECONNECT so that two
     * racing first calls build only one instance.
     */
    private static Reconnect sReconnect;

    /**
     * 私有构造函数,初始化统一管理
     */
    private Reconnect() {
    }

    /**
     * 返回单实例
     *
     * @return 单实例
     */
    public static Reconnect getInstance() {
        if (sReconnect == null) {
            initObject();
        }
        return sReconnect;
    }

    private static void initObject() {
        // LOCK_RECONNECT is a compile-time string constant, so this monitor is the same object
        // used by every other synchronized block in the class.
        synchronized (LOCK_RECONNECT) {
            if (sReconnect == null) {
                sReconnect = new Reconnect();
            }
        }
    }

    /**
     * 初始化重连处理
     */
    private void initReconnect(Context context) {
        // 初始化搜索网关
        initSearchGateway();
        // 初始化请求key
        initRequestKey();
        // 初始化客户端登录
        initLogin();
    }

    /**
     * 初始化搜索网关
     */
    private void initSearchGateway() {
        // Each call replaces the helper with a new instance bound to the current mContext, so
        // reconnect() must assign mContext before calling initReconnect().
        mSearchGateway = new SearchGatewayTask(this, mContext);
    }

    /**
     * 初始化请求key
     */
    private void initRequestKey() {
        mRequestKey = new RequestKeyTask(this, mContext);
        // Only the key helper needs init() after construction; the search and login helpers are
        // used as built.
        mRequestKey.init();
    }

    /**
     * 初始化客户端登录
     */
    private void initLogin() {
        mClientLogin = new ClientLoginTask(this, mContext);
    }

    /**
     * 是否包括服务重连
     *
     * @param uid Uid
     * @return true表示是.
     */
    private boolean isServerReconnect(String uid) {
        return SERVER.equals(uid);
    }

    /**
     * 是否需要全部重连
     *
     * @param uid Uid
     * @return true表示是
     */
    private boolean isAll(String uid) {
        // Precondition: reconnect() must already have stored a state for uid, otherwise
        // getReconnectState() unboxes a missing value and throws NullPointerException.
        int requestState = getReconnectState(uid);
        return requestState == 0;
    }

    /**
     * 是否只需要重连局域网的
     *
     * @param uid Uid
     * @return true表示是
     */
    final boolean isOnlyLAN(String uid) {
        int requestState = getReconnectState(uid);
        return requestState == 1;
    }

    /**
     * 重连是否只使用MDNS方式。
     *
     * @return true表示是
     */
    final boolean isMDNS(String uid) {
        synchronized (mLoginTypes) {
            // True when no login type was recorded or the recorded type is MDNS;
            // setLoginType(REQUEST_KEY) is the only thing that makes this false, and
            // resetLoginType() reverts it.
            return !mLoginTypes.containsKey(uid) || (int) mLoginTypes.get(uid) == LOGIN_TYPE_MDNS;
        }
    }

    /**
     * 获取请求的状态
     *
     * @return 重连状态
     */
    private int getReconnectState(String uid) {
        synchronized (LOCK_RECONNECT) {
            // The map stores boxed Integers, so the cast unboxes; an absent uid gives null and
            // fails here.
            return (int) mRequestStateMap.get(uid);
        }
    }

    /**
     * UID在mdns重连时，在局域网内能否搜索到设备或者服务。
     *
     * @param uid Uid
     * @return true表示找到了，false表示没找到。
     */
    final boolean isLocalFound(String uid) {
        synchronized (LOCK_RECONNECT) {
            return mLocalFoundUids.contains(uid);
        }
    }

    /**
     * MDNS重连失败。根据当前网络，分别从LAN或者服务去重连。
     *
     * @param uid       Uid
     * @param errorCode 失败原因
     */
    final void doMDNSAfterFail(String uid, int errorCode) {
        // Only network type 1 retries with a gateway search; other types end the attempt for this
        // uid.
        int networkType = NetworkUtil.getNetworkType(mContext);
        if (networkType == 1) {
            // 局域网搜索网关
            resetLoginType(uid);
            doSearchGateway();
        } else {
            if (networkType == 0) {
                // The incoming code is replaced for types 0 and 2 (319 and 349); any other type
                // passes the caller's code through unchanged.
                errorCode = 319;
            } else if (networkType == 2) {
                errorCode = 349;
            }
            // The login type is cleared on both branches so a later reconnect for this uid starts
            // with the MDNS default again.
            resetLoginType(uid);
            callbacks(uid, errorCode);
        }
    }

    /**
     * 从服务器重新获取key
     */
    final void doReconnectServerKey() {
        Logger.debug(TAG, "doReconnectServerKey()");
        synchronized (LOCK_RECONNECT) {
            // Held under the shared lock so the key request cannot overlap clear() or the listener
            // bookkeeping.
            mRequestKey.requestServerKey();
        }
    }

    /**
     * 在局域网搜索网关
     */
    private void doSearchGateway() {
        synchronized (LOCK_RECONNECT) {
            // Found uids are cleared before each search so isLocalFound() only reflects results
            // from the search that is about to run.
            mLocalFoundUids.clear();
        }
        mSearchGateway.search();
    }

    /**
     * @param errorCode 服务重连的结果
     */
    final void serverCallBack(int errorCode) {
        callbacks(SERVER, errorCode);
    }

    /**
     * 回调重连的结果
     *
     * @param errorCode 异常码
     */
    final void callbacks(String uid, int errorCode) {
        Logger.debug(TAG, "callbacks()-uid:" + uid + ",result:" + errorCode);
        Logger.debug(TAG, "callbacks()-mReconnectUids:" + mReconnectUids);
        Logger.debug(TAG, "callbacks()-before mOnReconnectListenerList:" + mOnReconnectListenerList);
        Logger.debug(TAG, "callbacks()-mRequestStateMap:" + mRequestStateMap);
        int networkType = NetworkUtil.getNetworkType(mContext);
        synchronized (LOCK_RECONNECT) {
            int requestState = 0;
            // Server results, and results with no uid, always use state 1, which enables the sweep
            // of other waiting uids below.
            if (StringUtil.isEmpty(uid)|| SERVER.equals(uid)) {
                uid = SERVER;
                requestState = 1;
            } else {
                int routeType = DeviceState.getState(mContext, uid);
                // Only a stored state of 1 enters this branch, and it is turned into 0 so no sweep
                // happens; with no stored 1, the device's route state decides: route state 1 gives
                // 1 and triggers the sweep, anything else leaves 0.
                if (mRequestStateMap.containsKey(uid) && mRequestStateMap.get(uid) != null && ((int) mRequestStateMap.get(uid)) == 1) {
                    requestState = (int) mRequestStateMap.get(uid);
                    if (requestState == 1) {
                        requestState = 0;
                    } else if (requestState == 2) {
                        requestState = 1;
                    }
                } else {
                    if (routeType == 1) {
                        requestState = 1;
                    }
                }
            }
            // The uid's listeners are removed before the call, so each listener hears this result
            // once and a later reconnect() for the uid starts a fresh list.
            List<OnReconnectListener> listeners = (List<OnReconnectListener>) mOnReconnectListenerList.remove(uid);
            callback(uid, errorCode, listeners);
            // Sweep: a local-only outcome also ends other pending uids. Example: server result 349
            // on network type 2 finishes every other waiting uid with 349; on another type, a
            // device still on the phone's route with stored state 1 keeps waiting, while one with
            // route state 1 or on a different route receives the code.
            if (requestState == 1) {
                Set<String> finishUidList = new HashSet<>();
                for (Map.Entry<String, List<OnReconnectListener>> entry : (Set<Map.Entry<String, List<OnReconnectListener>>>) mOnReconnectListenerList.entrySet()) {
                    String key = entry.getKey();
                    List<OnReconnectListener> value = entry.getValue();
                    if (uid.equals(key)) {
                        continue;
                    }
                    // On network type 2 no waiting uid is kept; all receive the same code.
                    if (networkType == 2) {
                        finishUidList.add(key);
                        callback(key, errorCode, value);
                    } else {
                        // Empty or server keys, and uids the policy says cannot reconnect locally,
                        // have no local path left, so they receive this result.
                        if (StringUtil.isEmpty(key) || SERVER.equals(key) || !ReconnectPolicy.getInstance().canReconnectLocal(key)) {
                            finishUidList.add(key);
                            callback(key, errorCode, value);
                        } else if (mRequestStateMap.containsKey(key) && mRequestStateMap.get(key) != null && ((int) mRequestStateMap.get(key)) == 1) {
                            requestState = (int) mRequestStateMap.get(key);
                            if (requestState == 1) {
                                Logger.debug(TAG, "callbacks()-" + key + " only reconnect at local");
                                // A uid whose own request is local-only keeps its listeners and
                                // stays in progress for its own result.
                                continue;
                            } else if (requestState == 2) {
                                finishUidList.add(key);
                                callback(key, errorCode, value);
                            }
                        } else {
                            if (!finishUidList.contains(key)) {
                                // finishUidList only gains keys during this loop and each key
                                // appears once per map, so this check never skips a key; the
                                // device is finished when its route state is 1 or the phone is not
                                // on the device's route.
                                if (StringUtil.isEmpty(key) || DeviceState.getState(mContext, key) == 1 || !NetworkUtil.isSameRouteAsDevice(mContext, key)) {
                                    finishUidList.add(key);
                                    callback(key, errorCode, value);
                                }
                            }
                        }
                    }
                }
                // Removal runs after the loop; callback already dropped each finished uid, so this
                // repeats it. Their listener lists are removed from the map here.
                for (String finishUid : finishUidList) {
                    mOnReconnectListenerList.remove(finishUid);
                    removeReconnectUid(finishUid);
                }
            }
        }
    }

    /**
     * 回调结果
     *
     * @param uid       uid
     * @param errorCode 异常码
     */
    private void callback(String uid, int errorCode, List<OnReconnectListener> listeners) {
        Logger.debug(TAG, "callback()-Callback " + uid + " reconnect result(" + errorCode + ").listeners are " + listeners);
        // A null or empty list still clears the in-progress flag below, so the uid can be
        // reconnected again.
        if (listeners != null && !listeners.isEmpty()) {
            for (OnReconnectListener listener : listeners) {
                if (listener != null) {
                    // Null entries in the list are skipped; listeners run on the caller's thread
                    // while LOCK_RECONNECT is held when called from callbacks().
                    listener.onResult(uid, errorCode);
                }
            }
        }
        removeReconnectUid(uid);
        Logger.debug(TAG, "callback()-after mReconnectUids:" + mReconnectUids);
        Logger.debug(TAG, "callback()-after mOnReconnectListenerList:" + mOnReconnectListenerList);
    }

    /**
     * 判断uid是否正在重连
     *
     * @param uid uid
     */
    public boolean isReconnecting(String uid) {
        // A null uid is reported as not reconnecting; note that reconnect() records an empty uid
        // under the server key, not under null.
        boolean isReconnecting = false;
        if (uid != null) {
            synchronized (LOCK_RECONNECT) {
                if (mReconnectUids.contains(uid)) {
                    Logger.warn(TAG, "isReconnecting()-" + uid + " reconnecting...");
                    isReconnecting = true;
                }
            }
        }
        return isReconnecting;
    }

    /**
     * 重连服务
     *
     * @param context  上下文
     * @param listener 获取key的监听
     */
    public void reconnectServer(Context context, OnReconnectListener listener) {
        // A null uid becomes the server key and state 2 keeps the local-route branch off, so this
        // always goes to the server key request once the network and credential checks pass.
        reconnect(context, null, 2, listener);
    }

    /**
     * 重连指定的uid
     *
     * @param uid      uid
     * @param context  上下文
     * @param listener 获取key的监听
     */
    public void reconnect(Context context, String uid, int requestState, OnReconnectListener listener) {
        Logger.debug(TAG, "reconnect()-uid:" + uid + ",requestState:" + requestState);
        if (StringUtil.isEmpty(uid)) {
            uid = SERVER;
        }
        // The listener is registered before any early exit, so every outcome below, including the
        // duplicate-call return, reaches it.
        setOnReconnectListener(uid, listener);
        mContext = context;
        int networkType = NetworkUtil.getNetworkType(context);
        if (networkType == 0) {
            // Network type 0 goes through callbacks(), so a route-dependent device or server
            // result can also finish other waiting uids.
            callbacks(uid, 319);
        } else if (networkType == 2 && requestState == 1) {
            // A local-only request on network type 2 ends for this uid alone, with no sweep of
            // other uids.
            List<OnReconnectListener> listeners = (List<OnReconnectListener>) mOnReconnectListenerList.remove(uid);
            callback(uid, 349, listeners);
        } else {
            userName = UserConfig.getUserName(context);
            password = UserConfig.getPassword(context, userName);
            if (StringUtil.isEmpty(userName) || StringUtil.isEmpty(password)) {
                List<OnReconnectListener> listeners = (List<OnReconnectListener>) mOnReconnectListenerList.remove(uid);
                // Missing stored credentials end the attempt with code 1 before the uid is marked
                // as in progress.
                callback(uid, 1, listeners);
            } else {
                ReconnectPolicy reconnectPolicy = ReconnectPolicy.getInstance();
                // When the policy asks for a server reconnect, the device is marked with route
                // state 1 and the request is promoted to state 2, which disables the local path
                // below.
                if (reconnectPolicy.shouldReconnectServer(uid)) {
                    DeviceState.setState(context, uid, 1);
                    requestState = 2;
                }
                synchronized (LOCK_RECONNECT) {
                    // A second request for a uid already in progress only adds its listener (done
                    // above) and waits for the running attempt's result.
                    if (mReconnectUids.contains(uid)) {
                        Logger.warn(TAG, "reconnect()-" + uid + " reconnecting..."
                                + ",There are " + mOnReconnectListenerList.get(uid) + " waitting for reconnect result.");
                        return;
                    }
                    mReconnectUids.add(uid);
                    mRequestStateMap.put(uid, requestState);
                }
                initReconnect(context);
                // The local path is considered only on network type 1, for a device uid, when the
                // request is not state 2.
                boolean becauseRouteLost = networkType == 1 && !isServerReconnect(uid) && requestState != 2;
                if (becauseRouteLost) {
                    String route = DeviceRoute.getRoute(mContext, uid);
                    if (route != null) {
                        boolean connectTheSameRoute = NetworkUtil.isConnectedToRoute(mContext, route);
                        // With a stored route the phone is not connected to, a full reconnect
                        // (state 0) falls back to the server, while a local-only request (state 1)
                        // still tries locally.
                        if (!connectTheSameRoute && requestState != 1) {
                            becauseRouteLost = false;
                        }
                    }
                }
                if (becauseRouteLost) {
                    DeviceState.setState(mContext, uid, 0);
                    DeviceRoute.getRoute(mContext, uid);
                    // Same route as the device: the key is requested directly on the LAN and the
                    // login type is recorded so isMDNS() returns false for this uid; otherwise a
                    // gateway search runs and keeps the MDNS default.
                    boolean connectTheSameRoute = NetworkUtil.isSameRouteAsDevice(mContext, uid);
                    if (connectTheSameRoute) {
                        // 手机和设备连接同一路由,直接在局域网请求key
                        Logger.debug(TAG, "reconnect()-Phone and host are connecting same route,do request key now.");
                        setLoginType(uid, LOGIN_TYPE_REQUEST_KEY);
                        mRequestKey.requestLocalKey(uid);
                    } else {
                        // 不在同一路由，先在局域网搜索网关
                        doSearchGateway();
                    }
                } else {
                    // A local-only request that cannot take the local path ends with 349 instead
                    // of asking the server.
                    if (requestState == 1) {
                        List<OnReconnectListener> listeners = (List<OnReconnectListener>) mOnReconnectListenerList.remove(uid);
                        callback(uid, 349, listeners);
                    } else {
                        // The device is marked with route state 1 before the server request, which
                        // callbacks() later reads when deciding whether to sweep.
                        DeviceState.setState(mContext, uid, 1);
                        // 通过服务器重新获取key
                        doReconnectServerKey();
                    }
                }
            }
        }
    }

    private void removeReconnectUid(String uid) {
        synchronized (LOCK_RECONNECT) {
            mReconnectUids.remove(uid);
        }
    }

    /**
     * Login types use their own map as a monitor, so isMDNS() and these setters never contend with
     * LOCK_RECONNECT.
     */
    private void setLoginType(String uid, int loginType) {
        synchronized (mLoginTypes) {
            mLoginTypes.put(uid, loginType);
        }
    }

    final void resetLoginType(String uid) {
        synchronized (mLoginTypes) {
            mLoginTypes.remove(uid);
        }
    }

    /**
     * 移除回调监听器
     *
     * @param listener 监听器
     */
    public void removeOnReconnectListener(OnReconnectListener listener) {
        synchronized (LOCK_RECONNECT) {
            // Only the first uid whose list holds the listener is changed; the same listener
            // registered under other uids stays there.
            for (Map.Entry<String, List<OnReconnectListener>> entry : (Set<Map.Entry<String, List<OnReconnectListener>>>) mOnReconnectListenerList.entrySet()) {
                String key = entry.getKey();
                List<OnReconnectListener> listeners = entry.getValue();
                if (listeners != null && listeners.contains(listener)) {
                    listeners.remove(listener);
                    mOnReconnectListenerList.put(key, listeners);
                    break;
                }
            }
        }
    }

    private void setOnReconnectListener(String uid, OnReconnectListener onReconnectListener) {
        Logger.debug(TAG, "setOnReconnectListener()-uid:" + uid + ",onReconnectListener:" + onReconnectListener);
        // Empty uids and null listeners are ignored, and a listener already in the uid's list is
        // not added twice.
        if (!StringUtil.isEmpty(uid) && onReconnectListener != null) {
            synchronized (LOCK_RECONNECT) {
                List<OnReconnectListener> listeners = (List<OnReconnectListener>) mOnReconnectListenerList.get(uid);
                if (listeners == null) {
                    listeners = new ArrayList<OnReconnectListener>();
                    listeners.add(onReconnectListener);
                } else {
                    if (!listeners.contains(onReconnectListener)) {
                        listeners.add(onReconnectListener);
                    } else {
                        Logger.info(TAG, "setOnReconnectListener()-uid:" + uid + ",onReconnectListener:" + onReconnectListener + ",listeners:" + listeners);
                    }
                }
                mOnReconnectListenerList.put(uid, listeners);
            }
        }
    }

    /**
     * 清空重连的所有缓存。
     */
    public void clear() {
        // Resets every cache, including in-progress uids, without calling any listener; the helper
        // objects and mContext are kept.
        synchronized (LOCK_RECONNECT) {
            mReconnectUids.clear();
            mLocalFoundUids.clear();
            mOnReconnectListenerList.clear();
            mRequestStateMap.clear();
            mLoginTypes.clear();
        }
    }


}
