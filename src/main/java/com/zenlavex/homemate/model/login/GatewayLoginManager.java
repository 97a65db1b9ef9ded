/*
 * Coordinates the login and data load of all of a user's gateways, LAN and server, and folds their
 * per-gateway results into one final code. startGateways counts the gateways, starts one server
 * load through gatewayLoader.load and starts every LAN key request. LoginGatewayLoader then calls
 * addLoadUid, putLoadResult, getNextLoadUid and isAllFinished to queue further loads as results
 * arrive. When loadResults holds as many uids as totalGatewayCount, finishLoad disconnects failed
 * gateways and reports 12, 0 or 314. Shared lists and counts are guarded by the same interned lock
 * string BaseLoader uses.
 */
package com.zenlavex.homemate.model.login;

import android.content.Context;

import com.zenlavex.homemate.util.LogUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 负责启动网关登录流程
 */
public class GatewayLoginManager {

    /**
     * 所有网关的uid
     */
    private List allUids = new ArrayList();

    /**
     * 服务器网关Uids
     */
    private List serverUids;

    /**
     * 登录结果
     */
    private Map loadResults = new ConcurrentHashMap();

    /**
     * 网关总数
     */
    private volatile int totalGatewayCount;

    /**
     * SmartGateway设备列表
     */
    private List gatewayServers;
    /**
     * 加载状态回调
     */
    LoaderCallback callback;

    final static String TAG = GatewayLoginManager.class.getSimpleName();

    /**
     * 是否停止加载
     */
    private volatile boolean canceled;

    /**
     * 网关加载
     */
    GatewayLoader gatewayLoader;


    private Context context;


    /**
     * The loader is created once here and reused by every startGateways call, so the account and
     * password stay fixed for this manager's life.
     */
    public GatewayLoginManager(Context context, String account, String password) {
        this.context = context;
        createGatewayLoader(account, password);
    }


    /**
     * 回调加载结果
     *
     * @param result 结果
     */
    void notifyLoadFinished(int result) {
        // Called with an error code from LoginGatewayLoader.onError and with the summary code from
        // finishLoad.
        if (callback != null) {
            callback.onLoadFinished(result);
        }
    }


    /**
     * 增加登录的网关列表(服务器网关)
     *
     * @param uid 网关的uid
     */
    void addLoadUid(String uid) {
        // Null uids and duplicates are ignored, so a gateway queued at start and again by
        // onNeedLoad appears once; the list is created on demand if it is null.
        if (uid != null) {
            synchronized ("HomeMate_Load_LOCK") {
                if (serverUids == null) {
                    serverUids = new ArrayList();
                }
                if (!serverUids.contains(uid)) {
                    serverUids.add(uid);
                }
            }
        }
    }

    /**
     * 设置登录的网关的错误码
     *
     * @param uid        网关uid
     * @param resultCode 错误码
     */
    void putLoadResult(String uid, int resultCode) {
        // Keyed by uid, so a second result for the same gateway replaces the first and does not
        // count twice toward totalGatewayCount.
        if (uid != null) {
            synchronized ("HomeMate_Load_LOCK") {
                loadResults.put(uid, resultCode);
            }
        }
    }

    /**
     * 创建网关加载器
     *
     * @param account
     * @param password
     */
    private void createGatewayLoader(String account, String password) {
        gatewayLoader = new LoginGatewayLoader(this, context, account, password);
    }


    /**
     * 停止登录
     *
     * @param cancel true停止登录
     */
    private void setCanceled(boolean cancel) {
        synchronized ("HomeMate_Load_LOCK") {
            canceled = cancel;
        }
    }

    final void notifyImportTablesLoaded(String uid) {
        if (callback != null) {
            callback.onImportTablesLoaded(uid);
        }
    }

    /**
     * notifyLoginResult forwards to the callback's onLoadResult, and notifyLoadResult below
     * forwards to onLoginResult; callers choose by the callback method they need to reach.
     */
    final void notifyLoginResult(String uid, int resultCode) {
        if (callback != null) {
            callback.onLoadResult(uid, resultCode);
        }
    }

    final void notifyLoadResult(String uid, int result) {
        if (callback != null) {
            callback.onLoginResult(uid, result);
        }
    }

    /**
     * 网关是否完成加载
     *
     * @return true完成加载
     */
    final boolean isAllFinished() {
        // Completion is only a count: totalGatewayCount against the number of uids with a stored
        // result. For example, 2 LAN and 1 server uid give 3, so it is finished once three
        // distinct uids have results, and a result stored for any uid counts toward those three.
        boolean finish;
        synchronized ("HomeMate_Load_LOCK") {
            finish = totalGatewayCount == loadResults.size();
        }
        if (finish) {
            LogUtil.i(TAG, "isAllFinish()-Load all gateway finish.");
        } else {
            // The unfinished uids are gathered only for the log message.
            List noLoadUids = new ArrayList();
            synchronized ("HomeMate_Load_LOCK") {
                Iterator iterator = allUids.iterator();
                while (iterator.hasNext()) {
                    String uid = (String) iterator.next();
                    if (!loadResults.containsKey(uid)) {
                        noLoadUids.add(uid);
                    }
                }
            }
            LogUtil.w(TAG, "isAllFinish()-mTotalGatewayCount:" + totalGatewayCount + ",notFinish:" + noLoadUids);
            LogUtil.i(TAG, "isAllFinish()-mLoadResults:" + loadResults);
        }
        return finish;
    }

    /**
     * 获取下一个网关uid
     *
     * @return 网关uid
     */
    final String getNextLoadUid() {
        // Returns the first queued server uid, in insertion order, that has no result yet, or null
        // when all of them have one; a uid whose load has started but not reported is still
        // returned.
        String uid = null;
        synchronized ("HomeMate_Load_LOCK") {
            if (serverUids != null && !serverUids.isEmpty()) {
                Iterator iterator = serverUids.iterator();
                while (iterator.hasNext()) {
                    String uid2 = (String) iterator.next();
                    if (!loadResults.containsKey(uid2)) {
                        uid = uid2;
                        break;
                    }
                }
            }
        }
        LogUtil.i(TAG, "getLoadUid()-Start to load " + uid + ",mAllLoadUids:" + serverUids + ",mLoadResults:" + loadResults);
        return uid;
    }

    /**
     * 完成子设备加载
     */
    final void finishLoad() {
        LogUtil.w(TAG, "loadFinish()-mTotalGatewayCount:" + totalGatewayCount + ",mAllUids:" + allUids);
        LogUtil.w(TAG, "loadFinish()-mLoadResults:" + loadResults);
        // Failed gateways are disconnected on a separate thread before the summary is worked out.
        if (gatewayLoader != null) {
            gatewayLoader.disconnectFailedUids();
        }
        // The summary starts at 314, becomes 0 if any gateway returned 0, and becomes 12 as soon
        // as one returned 12. For example, {a:5, b:0} gives 0, {a:0, b:12} gives 12, and {a:5} or
        // an empty map gives 314.
        int errorCode = 314;
        synchronized ("HomeMate_Load_LOCK") {
            Iterator iterator = loadResults.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                int result = (Integer) entry.getValue();
                if (result == 12) {
                    errorCode = 12;
                    break;
                } else if (result == 0) {
                    errorCode = 0;
                }
            }
        }
        notifyLoadFinished(errorCode);
    }

    /**
     * Implemented by the caller of setCallback; every notify method checks for a null callback
     * first, so a run with no callback simply reports nothing.
     */
    public interface LoaderCallback {
        /**
         * 回调加载结果
         */
        void onImportTablesLoaded(String uid);

        /**
         * 回调加载结果,包含错误码
         *
         * @param resultCode 错误码
         */
        void onLoadResult(String uid, int resultCode);

        /**
         * 回调登录结果
         */
        void onLoginResult(String uid, int result);

        /**
         * Receives either the summary code from finishLoad or an error code such as 319 passed on
         * by the loader.
         */
        void onLoadFinished(int result);
    }

    // 公共方法 **********************************************************************************

    /**
     * 停止登录
     */
    public void cancel() {
        LogUtil.w(TAG, "cancel()");
        // Sets the manager's flag and the loader's; the loader's flag is the one its callbacks
        // check, and setting it also cancels MultiLoad and detaches the listener.
        setCanceled(true);
        if (gatewayLoader != null) {
            gatewayLoader.setCanceled(true);
        }
    }

    /**
     * 设置加载回调
     *
     * @param callback 加载回调
     */
    public void setCallback(LoaderCallback callback) {
        this.callback = callback;
    }

    /**
     * 启动网关登录
     */
    public void startGateways(List allLanUids, List allServerUids, List gatewayServers) {
        LogUtil.d(TAG, "startGateways()-allLanUids:" + allLanUids);
        LogUtil.d(TAG, "startGateways()-allServerUids:" + allServerUids);
        LogUtil.d(TAG, "startGateways()-gatewayServers:" + gatewayServers);
        setCanceled(false);
        // The caller's server list is kept as the queue itself, so addLoadUid appends to it and
        // reset clears it.
        serverUids = allServerUids;
        if (serverUids == null) {
            serverUids = new ArrayList();
        }
        this.gatewayServers = gatewayServers;
        synchronized ("HomeMate_Load_LOCK") {
            if (allLanUids != null) {
                Iterator iterator = allLanUids.iterator();
                while (iterator.hasNext()) {
                    String uid = (String) iterator.next();
                    // allUids is used only in log messages, and reset does not clear it.
                    allUids.add(uid);
                }
                // The total is the LAN count plus the server count; for example, 2 LAN and 1
                // server uid give 3.
                totalGatewayCount = allLanUids.size();
            }
            if (allServerUids != null) {
                totalGatewayCount += allServerUids.size();
            }
        }

        if (allServerUids != null && !allServerUids.isEmpty()) {
            synchronized ("HomeMate_Load_LOCK") {
                Iterator iterator = serverUids.iterator();
                while (iterator.hasNext()) {
                    String uid = (String) iterator.next();
                    allUids.add(uid);
                }
            }
            // Only the first server gateway is started here; each later one starts from
            // onLoadResult or onNeedLoad once an earlier load has reported.
            String uid = getNextLoadUid();
            gatewayLoader.load(uid);
        }
        if (allLanUids != null && !allLanUids.isEmpty()) {
            // All LAN key requests start at once, alongside the server load.
            gatewayLoader.startLoad(allLanUids, gatewayServers);
        }
        LogUtil.d(TAG, "startGateways()-mTotalGatewayCount:" + totalGatewayCount + ",mAllUids:" + allUids);
    }

    /**
     * 清空数据
     */
    public void reset() {
        // Counts and queues are cleared under the lock; gatewayServers is the caller's list, so
        // the caller sees it emptied.
        synchronized ("HomeMate_Load_LOCK") {
            totalGatewayCount = 0;
            if (serverUids != null) {
                serverUids.clear();
            }
            if (gatewayServers != null) {
                gatewayServers.clear();
            }
            if (loadResults != null) {
                loadResults.clear();
            }
        }
        if (gatewayLoader != null) {
            // gatewayLoader.cancel only stops MultiLoad and leaves the canceled flag as it is,
            // unlike cancel above.
            gatewayLoader.cancel();
        }
    }

}
