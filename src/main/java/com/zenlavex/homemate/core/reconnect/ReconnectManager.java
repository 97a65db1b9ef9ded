/*
 * Serializes reconnect requests: each ReconnectAction waits in a static queue, and only the head,
 * held as currentReconnectAction, is worked on at a time. doReconnect2 chooses a route from the
 * network status and the action's request config. That route is a gateway key request when the
 * phone shares the host's LAN, a local gateway search otherwise, or a server key request. Results
 * come back through the LoginCallback methods and the searcher, and checkCallback2 answers the
 * head, answers queued actions that the same result settles, then starts the next head. A
 * 30-second handler timeout runs while an attempt is pending.
 */
package com.zenlavex.homemate.core.reconnect;

import android.content.Context;
import android.os.Handler;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.model.LoginModel;
import com.zenlavex.homemate.model.key.GatewayManager;
import com.zenlavex.homemate.model.key.LoginCallback;
import com.zenlavex.homemate.model.key.RequestConfig;
import com.zenlavex.homemate.sharedPreferences.GatewayHostPrefs;
import com.zenlavex.homemate.sharedPreferences.SocketModePrefs;
import com.zenlavex.homemate.sharedPreferences.UserCache;
import com.zenlavex.homemate.socket.MinaSocket;
import com.zenlavex.homemate.util.LogUtil;
import com.zenlavex.homemate.util.NetUtil;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.searchgateway.SearchGateway;
import com.zenlavex.searchgateway.bo.GatewayInfo;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.mina.util.ConcurrentHashSet;

/**
 * 通信中断时重新连接manager
 */
public class ReconnectManager implements LoginCallback {
    static final String TAG = ReconnectManager.class.getSimpleName();
    private static ReconnectManager instance;
    Context context;
    GatewayManager connector;
    private SearchGateway searcher;
    private LoginModel requester;
    /**
     * Static and shared by every use; the head is the action in progress and is removed only when
     * checkCallback2 receives its result.
     */
    private static volatile LinkedList<ReconnectAction> reconnectQueue = new LinkedList<ReconnectAction>();
    private String userName;
    private String password;
    /**
     * Set by doReconnect2 and advanced by checkCallback2; volatile so the search and login
     * callbacks running on other threads see the latest value.
     */
    volatile ReconnectAction currentReconnectAction;
    private Handler timeoutHandler;
    /**
     * Uids seen by the latest gateway search; a failed gateway key request for a config-1 action
     * reports 349 when its uid is missing here.
     */
    volatile ConcurrentHashSet foundUids = new ConcurrentHashSet();

    /**
     * Always built on the application context from ViHomeApplication, so no caller's context is
     * kept.
     */
    private ReconnectManager() {
        init(ViHomeApplication.getAppContext());
    }

    public static ReconnectManager getInstance() {
        // Unsynchronized first check; createInstance checks again under the lock.
        if (instance == null) {
            createInstance();
        }
        return instance;
    }

    /**
     * Gives every queued action, the head included, the same result, then empties the queue and
     * the found uids. Type-1 actions get onResult and the others get onResultLocal with isWifi.
     */
    private void callbackAll2(int result, boolean isWifi) {
        LogUtil.d(TAG, "callbackAll()-result:" + result + ",isLocal:" + isWifi);
        // Identical string literals are one interned String, so every synchronized block in this
        // class that uses this literal shares a single monitor.
        synchronized ("reconnecLock") {
            if (reconnectQueue != null && !reconnectQueue.isEmpty()) {
                for (ReconnectAction reconnectAction : reconnectQueue) {
                    if (reconnectAction != null) {
                        notifyResult(reconnectAction.getUid(), reconnectAction.getReconnectListener(), result, isWifi,
                                reconnectAction.getReconnectType() == 1);
                    }
                }
            }
            reconnectQueue.clear();
        }
        foundUids.clear();
    }

    /**
     * The context must be set first, since the searcher and the handler are built from it.
     */
    private void init(Context context) {
        this.context = context;
        initSearcher();
        initConnector();
        initRequester();
        initHandler();
    }

    private void notifyResult(String uid, ReconnectCallback reconnectCallback,
                              int result, boolean isWifi, boolean isRemoteCallback) {
        // Every notification cancels the pending timeout, even when the callback is null, so any
        // reported result stops the 30-second timer.
        cancelTimeout();
        if (reconnectCallback != null) {
            if (isRemoteCallback) {
                reconnectCallback.onResult(uid, result);
            } else {
                reconnectCallback.onResultLocal(uid, result, isWifi);
            }
        }
    }

    /**
     * Results for any uid other than the current action's are only logged. If the network status
     * is 0 at this point, every queued action fails with 319. Otherwise the head is answered and
     * removed, and checkCallbackOther2 answers the actions settled by the same result. The next
     * head, if any, is then started.
     */
    void checkCallback2(String uid, int result, boolean isWifi) {
        LogUtil.d(TAG, "checkCallback()-Before checkCallback " + uid + " reconnect result is "
                + result + ",isLocal:" + isWifi +
                "\nmCurrentReconnectAction:" + currentReconnectAction);
        if (currentReconnectAction != null) {
            String currentUid = currentReconnectAction.getUid();
            if (currentUid != null && currentUid.equals(uid)) {
                if (NetUtil.judgeNetConnect(context) == 0) {
                    callbackAll2(319, false);
                } else {
                    int reconnectType = currentReconnectAction.getReconnectType();
                    boolean isRemoteCallback = reconnectType == 1;
                    notifyResult(uid, currentReconnectAction.getReconnectListener(), result, isWifi,
                            isRemoteCallback);
                    synchronized ("reconnecLock") {
                        if (!reconnectQueue.isEmpty()) {
                            try {
                                reconnectQueue.removeFirst();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Runs under the lock because it iterates over and removes from the queue.
                        // It must run before currentReconnectAction moves on, since it reads the
                        // finished action's uid and config.
                        checkCallbackOther2(result, isWifi);
                    }
                    // Peeking leaves the action in the queue, so it stays the head until its own
                    // result arrives.
                    ReconnectAction nextAction = peekNextAction();
                    LogUtil.e(TAG, "checkCallback()-nextReconnectAction:" + nextAction);
                    currentReconnectAction = nextAction;
                    if (currentReconnectAction != null) {
                        doReconnect2(currentReconnectAction);
                    }
                }
            } else {
                LogUtil.e(TAG, "checkCallback()-checkCallback object is error.");
            }
        }
    }

    /**
     * Decides whether to try the local route. Config type 1 always may and type 2 never may. Type
     * 0 may only when the network status is 1, and not even then when a gateway IP is stored, the
     * host is off the local LAN and its saved socket mode is not 0. Any other type is refused.
     * Example: type 0, status 1 and a host on the LAN gives true.
     */
    private boolean canReconnect(String uid, int networkStatus, int requestConfigType) {
        boolean canReconnect = true;
        if (requestConfigType != 1) {
            if (requestConfigType == 2) {
                canReconnect = false;
            } else if (requestConfigType != 0 || networkStatus != 1) {
                canReconnect = false;
            } else if (GatewayHostPrefs.getGatewayIp(context, uid) != null
                    && !NetUtil.isLocalLan(context, uid)
                    && SocketModePrefs.getSocketMode(context, uid) != 0) {
                canReconnect = false;
            }
        }
        return canReconnect;
    }

    /**
     * Collects the queued actions that the head's result also answers, then notifies and removes
     * each one. The head has already been removed, so only the waiting actions are examined.
     */
    private void checkCallbackOther2(int result, boolean isWifi) {
        int requestConfigType = currentReconnectAction.getRequestConfig().type;
        int reconnectType = currentReconnectAction.getReconnectType();
        String uid = currentReconnectAction.getUid();
        List<ReconnectAction> reconnectActions = new ArrayList<ReconnectAction>();
        if (result == 0) {
            // On success with head config 1: if the head's reconnect type is 0, same-uid actions
            // with config 1 or 0 are settled; otherwise only same-uid actions of reconnect type 1
            // with config 1.
            if (requestConfigType == 1) {
                for (ReconnectAction temporaryAction : reconnectQueue) {
                    if (uid.equals(temporaryAction.getUid())) {
                        int trySwitchConfigType = temporaryAction.getRequestConfig().type;
                        if (reconnectType == 0) {
                            if (trySwitchConfigType == 1 || trySwitchConfigType == 0) {
                                reconnectActions.add(temporaryAction);
                            }
                        } else if (temporaryAction.getReconnectType() == 1 && trySwitchConfigType == 1) {
                            reconnectActions.add(temporaryAction);
                        }
                    }
                }
            } else if (requestConfigType == 2) {
                // On success with head config 2, config-2 actions for any uid are settled, limited
                // to reconnect type 1 actions unless the head's type is 0.
                for (ReconnectAction reconnectAction : reconnectQueue) {
                    int switchRequestConfigType = reconnectAction.getRequestConfig().type;
                    if (reconnectType == 0) {
                        if (switchRequestConfigType == 2) {
                            reconnectActions.add(reconnectAction);
                        }
                    } else if (reconnectAction.getReconnectType() == 1 && switchRequestConfigType == 2) {
                        reconnectActions.add(reconnectAction);
                    }
                }
            } else {
                // On success with another config and no wifi, every same-uid action and every
                // config-2 action is settled; with wifi, only same-uid actions with config 1 or 0.
                for (ReconnectAction reconnectAction : reconnectQueue) {
                    String switchUid = reconnectAction.getUid();
                    int switchRequestConfigType = reconnectAction.getRequestConfig().type;
                    if (uid.equals(switchUid)) {
                        if (!isWifi) {
                            reconnectActions.add(reconnectAction);
                        } else {
                            if (switchRequestConfigType == 1
                                    || switchRequestConfigType == 0) {
                                reconnectActions.add(reconnectAction);
                            }
                        }
                    } else if (!isWifi && switchRequestConfigType == 2) {
                        reconnectActions.add(reconnectAction);
                    }
                }
            }
        } else {
            // On failure, every same-uid action fails too. A config-0 head fails the whole queue,
            // and a config-2 head also fails other config-2 actions. Example: head A with config 0
            // fails with 349, every queued action gets 349, and no next head remains.
            for (ReconnectAction reconnectAction : reconnectQueue) {
                String switchUid = reconnectAction.getUid();
                int switchRequestConfigType = reconnectAction.getRequestConfig().type;
                if (uid.equals(switchUid)) {
                    reconnectActions.add(reconnectAction);
                } else if (requestConfigType == 0) {
                    reconnectActions.add(reconnectAction);
                } else if (requestConfigType == 2 && switchRequestConfigType ==
                        requestConfigType) {
                    reconnectActions.add(reconnectAction);
                }
            }
        }
        // 与本次结果相符的待重连请求直接回调并移出队列
        LogUtil.i(TAG, "checkCallbackOther()-reconnectActions:" + reconnectActions);
        // Matches are gathered first and removed afterwards, because removing from a LinkedList
        // while iterating it with for-each throws ConcurrentModificationException.
        if (!reconnectActions.isEmpty()) {
            for (ReconnectAction ra : reconnectActions) {
                notifyResult(ra.getUid(),
                        ra.getReconnectListener(),
                        result, isWifi,
                        ra.getReconnectType() == 1);
                try {
                    reconnectQueue.remove(ra);
                } catch (Exception execption) {
                    execption.printStackTrace();
                }
            }
        }
    }

    private void doReconnect2(ReconnectAction reconnectAction) {
        LogUtil.d(TAG, "doReconnect()-reconnectAction:" + reconnectAction);
        // Set before any early result, because checkCallback2 only accepts results whose uid
        // matches this action.
        this.currentReconnectAction = reconnectAction;
        RequestConfig requestConfig = reconnectAction.getRequestConfig();
        String dev_uid = reconnectAction.getUid();
        int requestConfigType = requestConfig.type;
        int networkStatus = NetUtil.judgeNetConnect(context);
        // Network status 0 fails every queued action with 319; status 2 with config 1 reports 349
        // at once with isWifi true.
        if (networkStatus == 0) {
            callbackAll2(319, false);
        } else if (networkStatus == 2 && requestConfigType == 1) {
            checkCallback2(dev_uid, 349, true);
        } else {
            // Stored in fields because the later login calls in onRequestResult read them.
            userName = UserCache.getCurrentUserName(context);
            password = UserCache.getMd5Password(context, userName);
            // An action of reconnect type 0 with no stored user name or MD5 password fails with 12
            // before any attempt.
            if (reconnectAction.getReconnectType() == 0
                    && (StringUtil.isEmpty(userName) || StringUtil.isEmpty(password))) {
                checkCallback2(dev_uid, 12, false);
            } else {
                // The timeout is armed and this manager registers for key results before any
                // request goes out, so no early callback is missed.
                scheduleTimeout();
                connector.addListener(this);

                boolean canReconnect = canReconnect(dev_uid, networkStatus, requestConfigType);
                if (canReconnect) {
                    reconnectAction.setCurrentTarget(0);
                    // Reached only with config 1, since config 0 needs status 1 to pass
                    // canReconnect and the status 2 case was already answered above.
                    if (networkStatus != 1) {
                        checkCallback2(dev_uid, 349, true);
                    } else {
                        // On the same LAN a hub key is requested directly with login type 1;
                        // otherwise login type 0 marks that the host must first be found by a
                        // search.
                        if (NetUtil.isLocalLan(context, dev_uid)) {
                            LogUtil.i(TAG, "reconnect()-Phone and host are connecting same route,do request key now.");
                            currentReconnectAction.setLoginType(1);
                            connector.requestHubKey(dev_uid, true);
                        } else {
                            currentReconnectAction.setLoginType(0);
                            searchGateways();
                        }
                    }
                } else {
                    reconnectAction.setCurrentTarget(1);
                    // Reconnect type 1 asks the connector for a server key with false and outside
                    // the lock; other types go through requestServerKey.
                    if (currentReconnectAction.getReconnectType() == 1) {
                        connector.requestServerKey(userName, false);
                    } else {
                        requestServerKey();
                    }
                }
            }
        }
    }

    private static void createInstance() {
        // Second check under the lock, so concurrent first callers build only one instance.
        synchronized ("reconnecLock") {
            if (instance == null) {
                instance = new ReconnectManager();
            }
        }
    }

    private void initSearcher() {
        searcher = new SearchGateway(context) {
            @Override
            protected void onSearch(GatewayInfo gatewayInfo) {
                LogUtil.i(ReconnectManager.TAG, "onSearch()-gatewayInfo:" + gatewayInfo);
                // A single found gateway is recorded, and if it is the current action's host its
                // key is requested at once.
                if (gatewayInfo != null) {
                    String uid = gatewayInfo.uid;
                    synchronized ("reconnecLock") {
                        foundUids.add(uid);
                    }
                    if (currentReconnectAction != null && uid.equals(currentReconnectAction.getUid())) {
                        connector.requestHubKey(uid, true);
                    }
                }
            }

            @Override
            public void onSearch(List gatewayInfos) {
                // Replaces foundUids with the uids in this list. If the current host is not among
                // them, a config-1 action fails with 349. Any other action switches to the server:
                // it sets target 1, saves socket mode 1 for the uid and requests a server key. If
                // the host is present, nothing more is done here.
                LogUtil.i(ReconnectManager.TAG, "onSearch()-gatewayInfos:" + gatewayInfos + "\n mCurrentReconnectAction:"
                        + currentReconnectAction);
                synchronized ("reconnecLock") {
                    foundUids.clear();
                    if (gatewayInfos != null && !gatewayInfos.isEmpty()) {
                        if (foundUids == null) {
                            foundUids = new ConcurrentHashSet();
                        } else {
                            foundUids.clear();
                        }
                        for (GatewayInfo gatewayInfo : (List<GatewayInfo>) gatewayInfos) {
                            foundUids.add(gatewayInfo.uid);
                        }
                    }
                }
                if (currentReconnectAction != null && currentReconnectAction.getUid() != null) {
                    String dev_uid = currentReconnectAction.getUid();
                    RequestConfig requestConfig = currentReconnectAction.getRequestConfig();

                    if (!foundUids.contains(dev_uid)) {
                        if (requestConfig.type == 1) {
                            LogUtil.w(ReconnectManager.TAG, "onSearch()-Could not found " + dev_uid + " at local and can " +
                                    "not switch to server,checkCallback now.");
                            checkCallback2(dev_uid, 349, false);
                        } else {
                            LogUtil.w(ReconnectManager.TAG, "onSearch()-Could not found " + dev_uid + " at local,try to server");
                            currentReconnectAction.setCurrentTarget(1);
                            SocketModePrefs.saveSocketMode(ReconnectManager.this.context, dev_uid, 1);
                            requestServerKey();
                        }
                    }
                }
            }
        };
    }

    private void initConnector() {
        connector = GatewayManager.getInstance(context);
    }

    private void initRequester() {
        requester = new ReconnectLoginListener(this, context);
    }

    /**
     * Timeout messages are posted to the main thread's looper.
     */
    private void initHandler() {
        timeoutHandler = new ReconnectHandler(this, context.getMainLooper());
    }

    private ReconnectAction peekNextAction() {
        ReconnectAction reconnectAction = null;
        synchronized ("reconnecLock") {
            if (!reconnectQueue.isEmpty()) {
                reconnectAction = (ReconnectAction) reconnectQueue.getFirst();
            }
        }
        return reconnectAction;
    }

    private void searchGateways() {
        synchronized ("reconnecLock") {
            // Cleared first, so only uids reported by this search count as found.
            foundUids.clear();
        }
        searcher.search();
    }

    final void requestServerKey() {
        LogUtil.d(TAG, "doReconnectServerKey()");
        synchronized ("reconnecLock") {
            connector.requestServerKey(userName, true);
        }
    }

    /**
     * True only when the server socket is connected and the status stored under the user name is
     * 0.
     */
    private boolean isLoggedInServer() {
        boolean isLogged = false;
        boolean isServerConnected = MinaSocket.isServerConnected();
        if (isServerConnected) {
            int loginStatus = UserCache.getLoginStatus(context, userName);
            isLogged = loginStatus == 0;
        }
        return isLogged;
    }

    private void scheduleTimeout() {
        // Cancelling first leaves at most one pending timeout; message 1 fires 30000 ms later
        // unless notifyResult cancels it.
        cancelTimeout();
        timeoutHandler.sendEmptyMessageDelayed(1, 30 * 1000);
    }

    private void cancelTimeout() {
        // A null token removes every callback and message on this handler, not only the timeout.
        if (timeoutHandler != null) {
            timeoutHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 将重连请求加入队列,队列为空时立即执行重连.
     *
     * @param reconnectAction 重连请求
     */
    public void addReconnectAction(ReconnectAction reconnectAction) {
        // An action added to an empty queue becomes the head and starts at once; later ones wait
        // until checkCallback2 reaches them. doReconnect2 may call back synchronously into methods
        // that lock again, and Java monitors allow the same thread to re-enter.
        synchronized ("reconnecLock") {
            LogUtil.w(TAG, "reconnect()-reconnectAction:" + reconnectAction + "\nmReconnectQue:" + reconnectQueue);
            if (reconnectQueue.isEmpty()) {
                reconnectQueue.add(reconnectAction);
                doReconnect2(reconnectAction);
            } else {
                boolean isAddSuccess = reconnectQueue.add(reconnectAction);
                LogUtil.d(TAG, "reconnect()-addSuccess:" + isAddSuccess + ",mReconnectQue:" + reconnectQueue);
            }
        }
    }

    @Override
    public void onRequestResult(String resultUid, int result) {
        LogUtil.d(TAG, "onRequestResult()-server result:" + result + ",key:" + resultUid);
        if (currentReconnectAction == null) {
            LogUtil.e(TAG, "onRequestResult()-mCurrentReconnectAction is null");
            return;
        }
        // Server key result: a reconnect type 1 action finishes with this code; any other action
        // logs into the server with the stored credentials on success, or finishes with the
        // failure code.
        String dev_uid = currentReconnectAction.getUid();
        if (currentReconnectAction.getReconnectType() == 1) {
            checkCallback2(dev_uid, result, false);
        } else {
            if (result == 0) {
                requester.loginServer(userName, password, 0);
            } else {
                checkCallback2(dev_uid, result, false);
            }
        }
    }

    @Override
    public void onRequestResult(String dev_uid, String resultUid, int result) {
        LogUtil.d(TAG, "onRequestResult()-uid:" + dev_uid + ",result:" + result + ",key:" + resultUid);
        if (currentReconnectAction == null) {
            LogUtil.e(TAG, "onRequestResult()-mCurrentReconnectAction is null");
        } else {
            // Gateway key result; on success the gateway login starts with the stored credentials.
            int loginType = currentReconnectAction.getLoginType();
            RequestConfig preRequestConfig = currentReconnectAction.getRequestConfig();
            if (result == 0) {
                requester.loginGateway(dev_uid, userName, password, 0);
            } else if (loginType == 1) {
                // A failed direct LAN request (login type 1) falls back to a local search when on
                // wifi.
                LogUtil.w(TAG, "onRequestResult()-Request " + dev_uid + " key is failed,try do search ");
                if (NetUtil.isWifi(context)) {
                    currentReconnectAction.setLoginType(0);
                    searchGateways();
                } else {
                    // Off wifi, a config-1 action fails with 349. Any other action saves socket
                    // mode 1, then requests a server key, or reports 0 at once when the user is
                    // already logged into the server.
                    if (preRequestConfig.type == 1)
                        checkCallback2(dev_uid, 349, true);
                    else {
                        SocketModePrefs.saveSocketMode(context, dev_uid, 1);
                        if (!isLoggedInServer()) {
                            LogUtil.w(TAG, "onRequestResult()-Request " + dev_uid + " key fail and user not login server" +
                                    ",try server.");
                            currentReconnectAction.setCurrentTarget(1);
                            requestServerKey();
                        } else {
                            LogUtil.i(TAG, "onRequestResult()-Request " + dev_uid + " key fail but user has been " +
                                    "logined server,checkCallback success now.");
                            checkCallback2(dev_uid, 0, false);
                        }
                    }
                }
            } else if (preRequestConfig.type == 0) {
                // A failed request after a search with config 0 takes the same server fallback.
                SocketModePrefs.saveSocketMode(context, dev_uid, 1);
                if (!isLoggedInServer()) {
                    LogUtil.w(TAG, "onRequestResult()-Request " + dev_uid + " key fail and user not login server" +
                            ",try server.");
                    currentReconnectAction.setCurrentTarget(1);
                    requestServerKey();
                } else {
                    LogUtil.i(TAG, "onRequestResult()-Request " + dev_uid + " key fail but user has been " +
                            "logined server,checkCallback success now.");
                    checkCallback2(dev_uid, 0, false);
                }
            } else {
                // The remaining failures report their code, except that a config-1 action whose
                // host the search did not see reports 349.
                if (preRequestConfig.type == 1) {
                    if (!foundUids.contains(dev_uid)) {
                        result = 349;
                    }
                }
                checkCallback2(dev_uid, result, true);
            }
        }
    }

    /**
     * 释放资源
     */
    public void release() {
        // Stops the search, clears pending connector work, cancels login and timeouts, then
        // empties the queue without notifying any queued callback.
        if (searcher != null) {
            searcher.stopSearch();
        }
        connector.clearAllPending();
        if (requester != null) {
            requester.cancelLogin();
        }
        if (timeoutHandler != null) {
            timeoutHandler.removeCallbacksAndMessages(null);
        }
        clearQueue();
    }

    /**
     * 清空队列
     */
    public void clearQueue() {
        // Drops queued actions without callbacks; currentReconnectAction keeps its value.
        synchronized ("reconnecLock") {
            reconnectQueue.clear();
            foundUids.clear();
        }
    }

    /**
     * 重连结果回调接口.
     */
    public interface ReconnectCallback {
        /**
         * 远程重连的结果
         *
         * @param dev_uid
         * @param result
         */
        void onResult(String dev_uid, int result);

        /**
         * Receives the result for every action whose reconnect type is not 1; isWifi is false
         * whenever all actions fail together.
         */
        void onResultLocal(String dev_uid, int result, boolean isWifi);
    }
}
