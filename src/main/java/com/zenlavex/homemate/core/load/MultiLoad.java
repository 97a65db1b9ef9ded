/*
 * Coordinates loading of device data table by table for each uid. load registers a LoadStatistics
 * under the uid's loading key, asks the statistics handler for update statistics and arms a
 * 90-second overall timer. Result handlers feed pages back through processData, which marks pages,
 * re-arms a per-table data-loss timer and moves on to the next idle table until the ALL callback
 * is posted. Every timer and callback is a message on a main-looper handler, dispatched by
 * onHandleMessage. An ALL event calls cancelLoad, which clears that load's timers and pending
 * reads and starts the next queued uid. The static LOCK guards the listener set, the waiting queue
 * and the message-id counter.
 */
package com.zenlavex.homemate.core.load;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.Gateway;
import com.zenlavex.homemate.core.ThreadPoolManager;
import com.zenlavex.homemate.core.device.DeviceTypeHelper;
import com.zenlavex.homemate.model.PagedReadRequest;
import com.zenlavex.homemate.model.StatisticsRequest;
import com.zenlavex.homemate.model.loadtable.ControlTimeout;
import com.zenlavex.homemate.sharedPreferences.DeviceStatusCache;
import com.zenlavex.homemate.sharedPreferences.UpdateTimePrefs;
import com.zenlavex.homemate.sharedPreferences.UserCache;
import com.zenlavex.homemate.util.DateUtil;
import com.zenlavex.homemate.util.GatewayTool;
import com.zenlavex.homemate.util.LoadUtil;
import com.zenlavex.homemate.util.LogUtil;
import com.zenlavex.homemate.util.NetUtil;
import com.zenlavex.homemate.util.StringUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.mina.util.ConcurrentHashSet;

/**
 * 批量加载数据。
 */

public class MultiLoad {

    private static final String TAG = "MultiLoad";

    /**
     * Shared lock for the listener set, the waiting-uid queue and the what counter; holding it
     * while load runs inside loadNextDevice is allowed because Java monitors are reentrant.
     */
    static final Object LOCK = new Object();

    //等待加载的设备uid
    private static volatile LinkedList mWaittingUids = new LinkedList();

    /**
     * Listeners are added, removed and iterated only under LOCK; adding the same listener twice
     * leaves one entry because it is a set.
     */
    private ConcurrentHashSet mOnMultiLoadListeners;

    private StatisticsRequest mQueryStatistics;

    private PagedReadRequest mReadData;

    /**
     * Message-id counter; getWhat pre-increments it, so handed-out ids start at 11 and never reach
     * the callback range below 10 that onHandleMessage checks.
     */
    private int mWhat = 10;

    /**
     * Active loads keyed by loading key ("server" becomes ""); a key's presence is what isLoading
     * and isCanceled test, so removing it in cancelLoad makes a later data-loss timer skip that
     * load.
     */
    ConcurrentHashMap<String, LoadStatistics> mLoadStatistics = new ConcurrentHashMap<String, LoadStatistics>();

    /**
     * Overwritten on every getInstance call, while the handlers built in the constructor keep the
     * context current when the singleton was first created.
     */
    static Context sContext;

    /**
     * Created lazily by load on the main looper, so methods that post timers or callbacks depend
     * on load having run at least once.
     */
    private Handler mHandler;

    private MultiLoad() {
        mOnMultiLoadListeners = new ConcurrentHashSet();
        initLoadStatistics();
        initQueryData();

    }

    /**
     * sContext is assigned before the holder class is first touched, so the constructor's
     * StatisticsHandler and ReadResultHandler receive the first caller's context; later calls only
     * replace sContext.
     */
    public static MultiLoad getInstance(Context context) {
        sContext = context;
        return InstanceHolder.instance;
    }

    public void removeOnMultiLoadListener(OnMultiLoadListener listener) {
        if (listener != null) {
            synchronized (LOCK) {
                mOnMultiLoadListeners.remove(listener);
            }
        }
    }

    public void setOnMultiLoadListener(OnMultiLoadListener listener) {
        if (listener != null) {
            synchronized (LOCK) {
                mOnMultiLoadListeners.add(listener);
            }
        }
    }

    /**
     * Runs from onHandleMessage on the main looper and sends one event to every registered
     * listener, choosing the interface method by callBackType; LOCK keeps the set from changing
     * during dispatch.
     */
    private void callback(String uid, String tableName, int errorCode, boolean noneUpdate, CallBackType callBackType) {
        synchronized (LOCK) {
            LogUtil.d(TAG, "callback()-uid:" + uid + ",tableName:" + tableName + ",noneUpdate:" + noneUpdate + ",callBackType:" + callBackType + "。" + mOnMultiLoadListeners);
            if (mOnMultiLoadListeners != null) {
                if (!mOnMultiLoadListeners.isEmpty()) {
                    for (Object object : mOnMultiLoadListeners) {
                        OnMultiLoadListener listener = (OnMultiLoadListener) object;
                        if (listener != null) {
                            if (callBackType == CallBackType.TABLE) {
                                listener.onTableLoadFinish(uid, tableName);
                            } else if (callBackType == CallBackType.IMPORTANT_TABLES) {
                                listener.onImportantTablesLoadFinish(uid);
                            } else if (callBackType == CallBackType.ALL) {
                                listener.onMultiLoadFinish(uid, errorCode, noneUpdate);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 取消检测和重试读取。
     */
    private void cancelCheckDataLose(int checkLoseWhat) {
        mHandler.removeMessages(checkLoseWhat);
    }

    /**
     * 取消检测该设备是否加载完成。
     */
    final void cancelCheckLoadTimeout(int timeoutWhat) {
        mHandler.removeMessages(timeoutWhat);
    }

    /**
     * 检测数据是否未上传回来。
     */
    private void checkDataLose(String uid, String tableName) {
        // Fired by the per-table timer; it re-arms the timer through noticeCheckDataLose before
        // reading again, so another pass follows if pages are still missing.
        LoadStatistics loadStatistics = (LoadStatistics) mLoadStatistics.get(uid);
        TableLoadStatistics tableLoadStatistics = loadStatistics.getTableStatistics(tableName);
        LogUtil.w(TAG, "checkDataLose()-uid:" + uid + ",tableName:" + tableName + " data has been lose," + tableLoadStatistics);
        if (tableLoadStatistics == null) {
            LogUtil.w(TAG, "checkDataLose()-Could not found " + uid + " -> " + tableName + " 's loadStatistics:" + loadStatistics);
        } else {
            if (!tableLoadStatistics.isLoadFinished()) {
                //未上传全!
                ArrayList<Integer> arrayList = tableLoadStatistics.getLoadedPages();
                LogUtil.i(TAG, "checkDataLose()-uid:" + uid + ",tableName:" + tableName + " has been loaded pages " + arrayList
                        + ",totalPage:" + tableLoadStatistics.totalPage);
                // No page has arrived: re-arm in mode 0 and request page 0, which means every
                // page.
                if (arrayList.isEmpty()) {
                    //完全未上传到，重新读取所有页。
                    noticeCheckDataLose(uid, tableName, tableLoadStatistics, 0);
                    readTable(uid, tableName, 0, loadStatistics);
                } else {
                    //上传一部分，继续读取未上传的页。
                    noticeCheckDataLose(uid, tableName, tableLoadStatistics, 1);
                    int totalPage = tableLoadStatistics.totalPage;
                    //继续读取未上传的页。
                    int reReadPageCount = 0;
                    // Requests missing pages in order and stops after the fourth request; e.g.
                    // totalPage 8 with only page 1 loaded reads pages 2, 3, 4 and 5 and leaves 6
                    // to 8 for the next pass.
                    for (int page = 1; page <= totalPage; page++) {
                        if (!arrayList.contains(page)) {
                            readTable(uid, tableName, page, loadStatistics);
                            reReadPageCount++;
                            if (reReadPageCount > 3) {
                                //超过3页后停止本次补读
                                LogUtil.w(TAG, "checkDataLose()-uid:" + uid + ",tableName:" + tableName + " 一次最多能读取3页数据。tableLoadStatistics:" + tableLoadStatistics);
                                break;
                            }
                        }
                    }
                }
            } else {
                LogUtil.e(TAG, "checkDataLose()-uid:" + uid + ",tableName:" + tableName + " has been load finish.Do not need to load again." + "loadStatistics:" + loadStatistics);
            }
        }
    }

    /**
     * 网关是否已复位过。如果网关已复位过，需要重新加载数据。
     */
    private boolean checkGatewayReset(String uid, List bodyList) {
        // Only the first body element is inspected; any exception, such as an element that is not
        // a Gateway, is swallowed and counted as not reset.
        try {
            if (!bodyList.isEmpty()) {
                Gateway gateway = (Gateway) bodyList.get(0);
                if (gateway != null) {
                    int versionId = gateway.getVersion_ID();
                    if (GatewayTool.isResetGateway(sContext, uid, versionId)) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 开始检测该设备是否加载完成。如果延迟一段时间还未加载完成，则回调错误。
     */
    private void checkLoadTimeout(String uid, int timeoutWhat) {
        // Replaces any earlier overall timer for this load; arg1 322 routes the message to
        // onLoadTimeout and obj carries the loading key.
        cancelCheckLoadTimeout(timeoutWhat);
        Message message = mHandler.obtainMessage(timeoutWhat);
        message.arg1 = 322;
        message.obj = uid;
        final long waitTime = 90000;//90秒
        mHandler.sendMessageDelayed(message, waitTime);
    }

    private void initHandler() {
        if (mHandler == null) {
            mHandler = new LoadHandler(this, Looper.getMainLooper());
        }
    }

    private void initLoadStatistics() {
        mQueryStatistics = new StatisticsHandler(this, sContext);
    }

    private void initQueryData() {
        mReadData = new ReadResultHandler(this, sContext);
    }

    private final boolean isCanceled(String uid) {
        return uid == null || !mLoadStatistics.containsKey(uid);
    }

    private void loadGatewayAllData(String uid) {
        LogUtil.d(TAG, "loadGatewayAllData()-Ready to load " + uid + " all data.");
        // The full reload runs on the thread pool, not on the handler thread.
        ReloadTask task = new ReloadTask(this, uid);
        ThreadPoolManager.getInstance().submitTask(task);
    }

    private void loadNextDevice() {
        synchronized (LOCK) {
            // Starts at most one waiting uid per call; load puts it back on the queue if more than
            // three loads are still active.
            if (!mWaittingUids.isEmpty()) {
                //加载下一个设备。
                String uid = (String) mWaittingUids.removeFirst();
                if (uid != null) {
                    LogUtil.d(TAG, "loadNextDevice()-Start to load next uid:" + uid + ",mWaittingUids:" + mWaittingUids);
                    load(uid);
                } else {
                    LogUtil.i(TAG, "loadNextDevice()-All devices are load finish.");
                }
            } else {
                LogUtil.i(TAG, "loadNextDevice()-None devices waitting to load.");
            }
        }
    }

    /**
     * 回调
     */
    final void noticeCallback(String uid, String tableName, int errorCode, boolean noneUpdate, CallBackType callBackType) {
        // Packs the event into a what-1 message so callback runs on the main looper whatever
        // thread reported the result.
        Message message = mHandler.obtainMessage(1);
        Bundle data = message.getData();
        data.putString("uid", uid);
        data.putString("tableName", tableName);
        data.putInt("result", errorCode);
        data.putBoolean("noneUpdate", noneUpdate);
        data.putSerializable("callBackType", callBackType);
        mHandler.sendMessage(message);
    }

    /**
     * 开始检测该表的数据是否上传。
     *
     * @param readMode            读取模式。0，读取全部表；1，读取丢失的数据。
     */
    final void noticeCheckDataLose(String uid, String tableName, TableLoadStatistics tableLoadStatistics, int readMode) {
        //取消前次未执行的检测。
        int whatId = tableLoadStatistics.checkLoseWhat;
        // Each table owns its own what id, so cancelling first leaves at most one pending loss
        // check per table.
        cancelCheckDataLose(whatId);
        Message message = mHandler.obtainMessage(whatId);
        message.arg1 = 1;
        Bundle data = message.getData();
        data.putString("uid", uid);
        data.putString("tableName", tableName);
        int totalPage = tableLoadStatistics.totalPage;
        // The delay depends on the read mode and the table's page count, so a full read (0) and a
        // re-read of missing pages (1) can wait different times.
        long costTime = ControlTimeout.getWaitTime(sContext, uid, readMode, totalPage);
        mHandler.sendMessageDelayed(message, costTime);
    }

    final void onHandleMessage(Message msg) {
        int what = msg.what;
        // Ids below 10 are callback messages; timer ids come from getWhat and start at 11.
        if (what < 10) {
            switch (what) {
                case 1:
                    Bundle data = msg.getData();
                    String uid = data.getString("uid");
                    String tableName = data.getString("tableName");
                    int errorCode = data.getInt("result");
                    // A missing flag is treated as true.
                    boolean noneUpdate = data.getBoolean("noneUpdate", true);
                    CallBackType callBackType = (CallBackType) data.getSerializable("callBackType");
                    callback(uid, tableName, errorCode, noneUpdate, callBackType);
                    // Any ALL event, whether success, no network or timeout, ends the load:
                    // cancelLoad clears its timers and pending reads and starts the next waiting
                    // uid.
                    if (callBackType == CallBackType.ALL) {
                        LoadStatistics loadStatistics = (LoadStatistics) mLoadStatistics.get(uid);
                        if (loadStatistics != null) {
                            long costTime = System.currentTimeMillis() - loadStatistics.loadStartTime;
                            LogUtil.i(TAG, "onHandleMessage()-Load " + uid + " cost " + costTime + "ms");
                        }
                        cancelLoad(uid);
                    }
                    break;
            }
        } else {
            // arg1 1 is the per-table data-loss timer; the table is checked again only while its
            // load key is still registered.
            if (msg.arg1 == 1) {
                Bundle data = msg.getData();
                String uid = data.getString("uid");
                String tableName = data.getString("tableName");
                String loadingKey = getLoadingKey(uid);
                if (isLoading(loadingKey)) {
                    //没有执行停止的操作
                    checkDataLose(loadingKey, tableName);
                } else {
                    LogUtil.e(TAG, "onHandleMessage()-" + loadingKey + " has been canceled load." + mLoadStatistics);
                }
            } else if (msg.arg1 == 322) {
                String uid = (String) msg.obj;
                onLoadTimeout(uid);
            }
        }
    }

    /**
     * 处理加载回来的数据。如果网关已复位，重新加载;如果加载的数据不全，继续加载；如果加载的数据全部加载成功，通知加载完成。
     */
    final void processData(String uid, String tableName, int pageIndex, List bodyList, LoadStatistics loadStatistics, TableLoadStatistics tableLoadStatistics) {
        LogUtil.d(TAG, "processData()-tableLoadStatistics:" + tableLoadStatistics + ",pageIndex:" + pageIndex);
        LogUtil.d(TAG, "processData()-loadStatistics:" + loadStatistics);
        // For a vicenter300 uid, a gateway table whose version reports a reset abandons this pass
        // and reloads everything through a ReloadTask.
        if ("gateway".equals(tableName) && DeviceTypeHelper.getInstance().isVicenter300Uid(uid) && checkGatewayReset(uid, bodyList)) {
            LogUtil.e(TAG, "processData()-" + uid + " has been reset,app will load all data.");
            loadGatewayAllData(uid);
        } else {
            TableLoadStatistics statistics = tableLoadStatistics;
            int checkIfDataLoseWhat = statistics.checkLoseWhat;
            // A page that was already marked falls through to the log at the end without touching
            // timers or statistics.
            boolean isPageLoaded = statistics.isPageLoaded(pageIndex);
            if (!isPageLoaded) {
                //取消当前检测
                cancelCheckDataLose(checkIfDataLoseWhat);
                long latestTime = ControlTimeout.getUploadWaitTime(sContext, uid, tableName, bodyList);
                boolean updateTime = false;
                //最新上传完成时间。
                if (pageIndex <= statistics.totalPage) {
                    statistics.markPageLoaded(pageIndex);
                    if (!"deviceStatus".equals(tableName)) {
                        updateTime = true;
                    }
                }
                if (updateTime) {
                    loadStatistics.updateLatestTime(latestTime);
                }
                boolean isLoadFinish = statistics.isLoadFinished();
                if (isLoadFinish) {
                    LogUtil.i(TAG, "processData()-" + uid + "'s " + tableName + " has been load finish.");
                    //通知一张表加载完成
                    noticeCallback(uid, tableName, 0, false, CallBackType.TABLE);
                    // Sent when the table that just finished is important and the whole set of
                    // important tables is now done.
                    if (DeviceTypeHelper.getInstance().isVicenter300Uid(uid) && LoadUtil.isImportantTable(tableName)) {
                        if (loadStatistics.isImportantTablesFinished()) {
                            //通知重要设备加载完成
                            noticeCallback(uid, tableName, 0, false, CallBackType.IMPORTANT_TABLES);
                        }
                    }
                    // Tables load one at a time: the next idle table becomes LOADING, gets a fresh
                    // what id, its own mode-0 loss timer and a full read.
                    if (!loadStatistics.isLoadFinish()) {
                        //开始下一个表的加载。
                        String nextTableName = loadStatistics.getIdleTable();
                        LogUtil.d(TAG, "processData()-Ready to load next table:" + nextTableName + ",uid:" + uid);
                        if (nextTableName != null) {
                            TableLoadStatistics nextTableLoadStatistics = loadStatistics.getTableStatistics(nextTableName);
                            nextTableLoadStatistics.loadState = LoadState.LOADING;
                            int checkNextTableWhat = getWhat();
                            nextTableLoadStatistics.checkLoseWhat = checkNextTableWhat;
                            noticeCheckDataLose(uid, nextTableName, nextTableLoadStatistics, 0);
                            readTable(uid, nextTableName, 0, loadStatistics);
                        } else {
                            LogUtil.w(TAG, "processData()-" + uid + "的所有表已经读完数据或者正在读取数据，没有未开始读的表。\nloadStatistics:" + loadStatistics);
                        }
                    } else {
                        LogUtil.i(TAG, "processData()-" + uid + " has been load finish.");
                        int timeOutWhat = loadStatistics.timeoutWhat;
                        // The overall timer is cancelled before the success callback, so a later
                        // timeout cannot follow it for this load.
                        cancelCheckLoadTimeout(timeOutWhat);
                        saveLatestUpdateTime(loadStatistics, uid);
                        //完整通知加载完成
                        noticeCallback(uid, tableName, 0, false, CallBackType.ALL);
                    }
                } else {
                    LogUtil.d(TAG, "processData()-" + uid + "'s " + tableName + " not load finish");
                    // Still incomplete: restart the wait in mode 1 so checkDataLose can request
                    // the pages that are still missing.
                    int readMode = 1;
                    noticeCheckDataLose(uid, tableName, tableLoadStatistics, readMode);
                }
            } else {
                LogUtil.e(TAG, "processData()-" + uid + "的" + tableName + "表的第" + pageIndex + "页数据已经读取过");
            }
        }
    }

    /**
     * 读取制定表名的某页数据。
     *
     * @param page            0，表示读取所有页面
     */
    final void readTable(String uid, String tableName, int page, LoadStatistics loadStatistics) {
        // Page 0 requests every page; a full deviceStatus read first clears the cached statuses
        // for the uid so stale entries are not kept.
        if (page == 0) {
            LogUtil.d(TAG, "readTable()-开始读取[" + uid + "]的[" + tableName + "]表的所有页.loadStatistics:" + loadStatistics);
            if ("deviceStatus".equals(tableName)) {
                //加载deviceStatus表，先清空原来的数据。
                DeviceStatusCache.clearDeviceStatus(uid);
            }
        } else {
            LogUtil.d(TAG, "readTable()-开始读取[" + uid + "]的[" + tableName + "]表的第[" + page + "]页.loadStatistics:" + loadStatistics);
        }
        if (loadStatistics != null) {
            // The command serial is kept in pending whats so cancelLoad can cancel the request;
            // with no statistics nothing is sent.
            Command command = mReadData.readPage(uid, tableName, page, "all", loadStatistics.appLatestUpdateTime);
            if (command != null) {
                loadStatistics.addPendingWhat(command.getSerial());
            }
        } else {
            LogUtil.e(TAG, "readTable()-Could not found " + uid + "'s loadStatistics.mLoadStatistics：" + mLoadStatistics);
        }
    }

    /**
     * 保存最新一次更新时间
     */
    private void saveLatestUpdateTime(LoadStatistics loadStatistics, String uid) {
        long latestSsecond = loadStatistics.getLatestUpdateTime();
        //app端最新的更新时间，秒。
        long appLatestSecond = loadStatistics.appLatestUpdateTime;
        LogUtil.d(TAG, "saveLatestUpdateTime()-appLatestUpdateTime:" + appLatestSecond + "[" + DateUtil.millisecondToDateString(appLatestSecond * 1000) + "]"
                + ",latestUpdateTime:" + latestSsecond + "[" + DateUtil.millisecondToDateString(latestSsecond) + "]");
        if (latestSsecond < loadStatistics.appLatestUpdateTime) {
            LogUtil.e(TAG, "saveLatestUpdateTime()-" + uid + " latestUpdateTime error.");
        }
        // Only a positive latest time is saved; server data (uid empty or "server") is stored
        // under the current user id instead of a uid.
        if (latestSsecond > 0) {
            String userId = uid;
            if (StringUtil.isEmpty(uid) || "".equals(uid) || "server".equals(uid)) {
                //服务器数据按当前用户保存
                userId = UserCache.getCurrentUserId(sContext);
            }
            UpdateTimePrefs.saveUpdateTime2(sContext, userId, latestSsecond);

        }
    }

    /**
     * 停止加载。
     */
    public void cancel() {
        // The queue is cleared first so the loadNextDevice call inside each cancelLoad finds
        // nothing to start; removing entries while iterating is allowed by ConcurrentHashMap's
        // weakly consistent iterator.
        synchronized (LOCK) {
            mWaittingUids.clear();
        }
        Iterator iterator = mLoadStatistics.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, LoadStatistics> entry = (Map.Entry<String, LoadStatistics>) iterator.next();
            cancelLoad(entry.getKey());
        }
        if (mReadData != null) {
            mReadData.cancelAll();
        }
    }

    /**
     * 取消加载。
     */
    public void cancelLoad(String uid) {
        LogUtil.w(TAG, "cancelLoad()-uid:" + uid);
        // Removing the entry first makes isLoading false, so a loss timer that still fires finds
        // the load canceled.
        LoadStatistics loadStatistics = (LoadStatistics) mLoadStatistics.remove(getLoadingKey(uid));
        if (loadStatistics != null) {
            //整体加载超时的定时任务。
            int timeoutWhat = loadStatistics.timeoutWhat;
            cancelCheckLoadTimeout(timeoutWhat);
            List<String> allTableNames = loadStatistics.getTableNames();
            if (allTableNames != null && !allTableNames.isEmpty()) {
                for (String tableName : allTableNames) {
                    TableLoadStatistics tableLoadStatistics = loadStatistics.getTableStatistics(tableName);
                    if (tableLoadStatistics != null) {
                        //表加载是否丢失的定时任务。
                        int checkIfDataLoseWhat = tableLoadStatistics.checkLoseWhat;
                        cancelCheckDataLose(checkIfDataLoseWhat);
                    }
                }
            }

            if (mReadData != null) {
                List<Integer> pendingWhats = loadStatistics.getPendingWhats();
                LogUtil.d(TAG, "cancelLoad()-Cancel read data request by " + pendingWhats);
                if (pendingWhats != null && !pendingWhats.isEmpty()) {
                    for (int pendingWhat : pendingWhats) {
                        mReadData.cancel(pendingWhat);
                    }
                }
            }
            loadStatistics.clearPendingWhats();
        }
        // Runs even when the uid was not loading, so any cancel lets a waiting device start.
        loadNextDevice();
    }

    /**
     * 判断某个设备是否加载完成。
     */
    public boolean isLoadFinish(String uid) {
        // No statistics counts as finished; the uid is looked up as given, without the
        // "server"-to-empty mapping.
        boolean isFinish = true;
        LoadStatistics loadStatistics = getLoadStatisticsExist(uid);
        if (loadStatistics != null) {
            isFinish = loadStatistics.isLoadFinish();
        }
        return isFinish;
    }

    /**
     * 判断uid是否在加载数据。true表示正在加载。
     */
    public boolean isLoading(String uid) {
        return mLoadStatistics.containsKey(getLoadingKey(uid));
    }

    /**
     * 判断表是否加载完成。
     */
    public final boolean isTableLoadFinish(String uid, String tableName) {
        boolean isFinish = true;
        LoadStatistics loadStatistics = getLoadStatisticsExist(uid);
        if (loadStatistics != null) {
            isFinish = loadStatistics.isTableFinished(tableName);
        }
        return isFinish;
    }

    /**
     * 批量加载uid的数据。
     */
    public void load(String uid) {
        // Resumes from the update time saved for this uid.
        long appLatestUpdateTime = UpdateTimePrefs.getUpdateTime(sContext, uid);
        load(uid, appLatestUpdateTime);
    }

    /**
     * 加载表数据。
     *
     * @param appLatestUpdateTime 表示发现更新时，的app端的最新更新时间。单位：秒
     */
    public void load(String uid, long appLatestUpdateTime) {
        initHandler();
        // Without a network the caller gets an ALL callback with code 319 and noneUpdate true, and
        // the uid is not queued.
        if (!NetUtil.isNetworkEnable(sContext)) {
            //网络未连接。
            noticeCallback(uid, null, 319, true, CallBackType.ALL);
        } else {
            String loadingKey = getLoadingKey(uid);
            if (isLoading(loadingKey)) {
                LogUtil.e(TAG, "load()-" + uid + " is loading...");
            } else {
                //正在加载的设备过多时，加入等待队列。
                if (mLoadStatistics.size() > 3) {
                    mWaittingUids.add(uid);
                    LogUtil.e(TAG, "load()-There are " + mWaittingUids + " devices waitting to load.");
                } else {
                    // A negative saved time is clamped to 0.
                    if (appLatestUpdateTime < 0) {
                        appLatestUpdateTime = 0;
                    }
                    //此时app端的最新时间即为之前保存的最新时间。
                    LoadStatistics loadStatistics = new LoadStatistics();
                    loadStatistics.appLatestUpdateTime = appLatestUpdateTime;
                    int timeoutWhat = getWhat();
                    loadStatistics.timeoutWhat = timeoutWhat;
                    loadStatistics.loadStartTime = System.currentTimeMillis();
                    // The entry is stored before the statistics request so the load already counts
                    // as active when results arrive; the 90-second overall timer starts after it.
                    mLoadStatistics.put(loadingKey, loadStatistics);
                    //先查询该设备的数据更新统计。
                    mQueryStatistics.requestStatistics(uid, appLatestUpdateTime);
                    checkLoadTimeout(getLoadingKey(uid), timeoutWhat);
                }
            }
        }
    }

    /**
     * 处理加载超时。
     */
    public void onLoadTimeout(String uid) {
        LogUtil.e(TAG, "onLoadTimeout()-uid:" + uid + ".mLoadStatistics:" + mLoadStatistics);
        // Reported as an ALL callback with code 322, whose handling calls cancelLoad for this uid.
        noticeCallback(uid, null, 322, true, CallBackType.ALL);
    }

    /**
     * Increments under LOCK; e.g. the first call returns 11 and the next returns 12.
     */
    final int getWhat() {
        synchronized (LOCK) {
            mWhat++;
        }
        return mWhat;
    }

    private LoadStatistics getLoadStatisticsExist(String uid) {
        if (!mLoadStatistics.containsKey(uid)) {
            return null;
        }
        return (LoadStatistics) mLoadStatistics.get(uid);
    }

    /**
     * 将"server"转换为""。
     */
    final String getLoadingKey(String uid) {
        // Server data is tracked under the empty key; e.g. load("server") stores its statistics
        // under "".
        if ("server".equals(uid)) {
            uid = "";
        }
        return uid;
    }

    enum CallBackType {
        ALL,//全部
        IMPORTANT_TABLES,//重要的整个回调。
        TABLE//单表回调。
    }

    /**
     * The singleton is built on first access to this holder.
     */
    private static class InstanceHolder {
        static MultiLoad instance = new MultiLoad();
    }

}
