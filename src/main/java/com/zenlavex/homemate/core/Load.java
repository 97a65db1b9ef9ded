/*
 * Coordinates loading table data from one or more gateways and reports each gateway's outcome to a
 * single OnLoadListener. A load call checks the network, registers the uid in the static maps
 * under LOCK, and asks QueryStatistics for per-table statistics. onStatisticsResult stores a
 * GatewayStatistics plus per-table LoadTableStatistics and reads the first table. onReadResult
 * records each new page, moves to the next table through readData, and re-arms a delayed loss
 * check on the main-looper handler; that check re-requests missing pages a bounded number of times
 * and then cancels with result 264. The maps are static, so every Load instance shares them, while
 * the listener, handler and query objects belong to each instance.
 */
package com.zenlavex.homemate.core;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.zenlavex.homemate.bo.LoadTableStatistics;
import com.zenlavex.homemate.bo.statistics.GatewayStatistics;
import com.zenlavex.homemate.dao.GatewayDao;
import com.zenlavex.homemate.sharedPreferences.UpdateTimePrefs;
import com.zenlavex.homemate.model.QueryData;
import com.zenlavex.homemate.model.QueryStatistics;
import com.zenlavex.homemate.util.Logger;
import com.zenlavex.homemate.util.NetworkUtil;
import com.zenlavex.homemate.util.StringUtil;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 监听网关读取数据的过程
 */
public class Load {

    public static final int READ_SLEEP_TIME = 200;
    /**
     * Delay in milliseconds before a scheduled loss check fires; getCheckLoseTime returns it for
     * every gateway and table.
     */
    private static final int TIME_CHECK_READ = 3000;
    /**
     * 空锁
     */
    private static final String LOCK = "LOAD";
    /**
     * 检查丢数据的总次数
     */
    private static final int CHECK_LOSE_TOTAL_COUNT = 4;
    /**
     * 延时检查是否有数据丢失消息
     */
    private static final int WHAT_CHECK_READ = 0;
    static final String TAG = Load.class.getSimpleName();
    private static Load sLoad;
    /**
     * 存放所有网关读取的统计
     */
    static ConcurrentHashMap sLoadTableStatisticses = new ConcurrentHashMap<String, LoadTableStatistics>();
    /**
     * 存放正在读取数据的网关
     * Key = uid<br>
     * Value = uid
     */
    static ConcurrentHashMap sUids = new ConcurrentHashMap<String, String>();
    /**
     * 存放每个网关从数据库查询出来的统计数据<br>
     * key = uid<br>
     * value = Statistics
     */
    static ConcurrentHashMap sTableStatisticses = new ConcurrentHashMap<String, GatewayStatistics>();
    /**
     * 检查是否丢数据的次数<br>
     * Key = uid<br>
     * Value = count
     */
    static ConcurrentHashMap sCheckLoseDataCounts = new ConcurrentHashMap<String, Integer>();
    /**
     * Key = uid<br>
     * value = what
     */
    static ConcurrentHashMap sWhats = new ConcurrentHashMap<String, Integer>();

    /**
     * Used as the handler's looper source, for saving statistics, for reading saved update times
     * and for the network check in load.
     */
    Context mContext;
    /**
     * 读取表数据
     */
    private QueryData mReadData;
    /**
     * Only one listener is held; setOnLoadListener replaces any earlier one.
     */
    private OnLoadListener mOnLoadListener;
    private QueryStatistics mQueryStatistics;
    /**
     * Set by the load overloads. When true, readTable sends the update time saved for the uid;
     * when false it sends 0. The flag belongs to the instance, so the most recent load call
     * decides for every later read.
     */
    private boolean useUpdateTime = true;
    /**
     * Holds at most one pending loss check per gateway, keyed by that gateway's what value from
     * sWhats, with the uid as the message object.
     */
    Handler mCheckLoseHandler;

    /**
     * Creates the statistics query, the table reader and the loss-check handler; no request is
     * sent until a load method is called.
     */
    public Load(Context context) {
        mContext = context;
        initQueryStatistics();
        initQueryData();
        initHandler();
    }

    public void setOnLoadListener(OnLoadListener onLoadListener) {
        mOnLoadListener = onLoadListener;
    }

    /**
     * Clears whatever listener is currently set, whichever argument is passed.
     */
    public void removeListener(OnLoadListener onLoadListener) {
        mOnLoadListener = null;
    }


    /**
     * Reports result 0 for every uid still in sUids, then cancelLoad() stops the reader and clears
     * all shared maps, so the next load starts from empty state.
     */
    final void callBackAll() {
        Logger.verbose(TAG, "callBackAll()-sUids:" + sUids);
        Set<Map.Entry<String, String>> entrySet = sUids.entrySet();
        Iterator<Map.Entry<String, String>> iterator = entrySet.iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            String uid = entry.getKey();
            // The default gateway "" and "server" are not reported here; checkFinish reports them
            // on its own when they finish.
            if (uid.equals("") || uid.equals("server")) {
                Logger.verbose(TAG, "callBackAll()-Don't callback " + uid + ".");
            } else {
                callback(uid, 0);
            }
        }
        cancelLoad();
    }

    /**
     * 回调成功或者失败<br>
     * 清除和uid相关的信息
     *
     * @param uid    网关
     * @param result 结果码
     */
    final void callback(String uid, int result) {
        Logger.debug(TAG, "callback()-uid:" + uid + ",result:" + result + ",mOnLoadListener:" + mOnLoadListener);
        //1.清除和该uid相关的信息
        sCheckLoseDataCounts.remove(uid);
        sWhats.remove(uid);
        //2.返回读表状态
        if (mOnLoadListener != null) {
            // Runs on the caller's thread; for loss checks and statistics results that is a newly
            // started background thread, not the main thread.
            mOnLoadListener.onLoadFinish(uid, result);
        }
    }

    /**
     * 检查该网关的所有表是否都读取完成
     *
     * @param uid        网关
     * @param statistics 该网关的统计
     * @return 如果所有网关都读取完成则返回true,否则返回false
     */
    private boolean checkFinish(String uid, GatewayStatistics statistics) {
        boolean isAllFinish = false;
        if (statistics.isFinish()) {//该网关所有表数据全部读完
            statistics.save(mContext);
            Logger.info(TAG, "checkFinish()-" + uid + " 网关所有表读取完成");
            if (uid.equals("") || "server".equals(uid)) {
                Logger.debug(TAG, "checkFinish()-" + uid + " has been load finish,callback now.");
                callback(uid, 0);
            }
            //检查是否所有网关都读完
            if (isAllGatewaysFinish()) {
                Logger.info(TAG, "checkFinish()-所有网关读取完数据,sUids:" + sUids);
                callBackAll();
                isAllFinish = true;
            } else {
                Logger.warn(TAG, "checkFinish()-已完成" + uid + "，还有网关没有读完数据，等待剩余gateway读取完成。sUids：" + sUids);
            }
        } else {
            Logger.debug(TAG, "checkFinish()-" + uid + "未读取完所有表，读取下一个表");
        }
        return isAllFinish;
    }

    /**
     * 加载网关的读表数据
     *
     * @param uid 网关
     */
    private void doLoad(String uid) {
        Logger.debug(TAG, "doLoad()-Start to load " + uid);
        // Check and insert happen under one lock, so of two concurrent loads for the same uid only
        // one proceeds; the duplicate returns without any callback.
        synchronized (LOCK) {
            if (sUids.containsKey(uid)) {
                Logger.warn(TAG, "doLoad()-" + uid + " is reading data... There are " + sUids + " reading data.");
                return;
            }
            sUids.put(uid, uid);
            // The loss-check counter starts at 0 and the handler raises it once per retry.
            sCheckLoseDataCounts.put(uid, 0);
            // getWhat locks LOCK again, which is allowed because Java monitors are reentrant.
            sWhats.put(uid, getWhat());
        }
        // The statistics request runs outside the lock; its answer arrives in onStatisticsResult.
        mQueryStatistics.statistics(uid);
        Logger.debug(TAG, "doLoad(0)-sUids:" + sUids + ",uid:" + uid);
    }

    /**
     * Same registration as doLoad(uid), but the given update time goes to the statistics query.
     */
    private void doLoad(String uid, long updateTime) {
        Logger.debug(TAG, "doLoad()-Start to load " + uid + ",updateTime:" + updateTime);
        synchronized (LOCK) {
            if (sUids.containsKey(uid)) {
                Logger.warn(TAG, "doLoad()-uid:" + uid + "正在读表，一个gateway不能同时读表。");
                return;
            }
            sUids.put(uid, uid);
            sCheckLoseDataCounts.put(uid, 0);
            sWhats.put(uid, getWhat());
        }
        mQueryStatistics.statistics(uid, updateTime);
        Logger.debug(TAG, "doLoad(1)-sUids:" + sUids + ",uid:" + uid);
    }

    private int getCheckLoseTime(String uid, String tableName) {
        // Both arguments are ignored; every check uses the same fixed delay.
        return TIME_CHECK_READ;
    }

    final String getKey(String uid, String tableName) {
        // Builds the key for sLoadTableStatisticses, for example uid "abc" and table "device" give
        // "abc_device".
        return uid + "_" + tableName;
    }

    /**
     * 取得比当前所有what都大的值，最小为1
     *
     * @return maxCount
     */
    private int getWhat() {
        // Example: with sWhats holding {a=1, b=3} the result is 4; with an empty map it is 1.
        synchronized (LOCK) {
            int maxWhat = 0;
            Set<Map.Entry<String, Integer>> entrySet = sWhats.entrySet();
            Iterator<Map.Entry<String, Integer>> iterator = entrySet.iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, Integer> entry = iterator.next();
                int value = entry.getValue();
                maxWhat = Math.max(maxWhat, value);
            }
            return maxWhat + 1;
        }
    }

    private void initHandler() {
        // handleMessage runs on the main thread, but the work moves to a new thread because
        // readData sleeps 50 ms per request it sends.
        mCheckLoseHandler = new Handler(mContext.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                final String uid = (String) msg.obj;
                // A missing counter means callback or cancelLoad already ended this gateway's
                // load, so the stale check is dropped.
                if (Load.sCheckLoseDataCounts.containsKey(uid)) {
                    int checkLoseNum = (Integer) Load.sCheckLoseDataCounts.get(uid);
                    Logger.verbose(TAG, "handleMessage()-检查" + uid + "数据是否丢失，已检查了" + checkLoseNum + "次");
                    final int count = checkLoseNum;
                    new Thread() {
                        @Override
                        public void run() {
                            // Trace with CHECK_LOSE_TOTAL_COUNT 4: checks seeing counts 0 to 3
                            // each re-read and raise the count, and the check seeing 4 gives up.
                            // The counter is only reset in doLoad, so the four retries cover the
                            // whole load, not each table.
                            if (count >= CHECK_LOSE_TOTAL_COUNT) {//检查count次，如果一直没有数据回来
                                Logger.warn(TAG, "handleMessage()-已经检查过数据丢失，但未成功读取到数据，返回读表超时");
                                Load.this.cancelLoad(uid);
                                // The uid is removed from the shared maps before the listener sees
                                // the timeout result 264.
                                callback(uid, 264);
                            } else {
                                // If every gateway has finished meanwhile, all of them are
                                // reported and the state cleared instead of retrying.
                                if (isAllGatewaysFinish()) {//如果当前所有网关读完，告之页面读完
                                    Logger.info(TAG, "handleMessage()-所有网关读取完数据");
                                    callBackAll();
                                } else {//继续读，知道网关读完数据或者次数超过范围
                                    Load.sCheckLoseDataCounts.put(uid, count + 1);
                                    // readData only re-sends requests; the next check is scheduled
                                    // when one of those reads answers and calls
                                    // sendCheckLoseMessage.
                                    readData(uid);
                                }
                            }
                        }
                    }.start();
                } else {
                    Logger.verbose(TAG, "handleMessage()-sCheckLoseDataCounts没有" + uid + "网关");
                }
            }
        };
    }

    private void initQueryData() {
        mReadData = new QueryData(mContext) {
            @Override
            protected void onReadResult(String uid,
                                        String tableName, String dataType, int pageIndex,
                                        List list, int result) {
                Logger.debug(TAG, "onReadResult()-uid:" + uid + ",tableName:" + tableName + ",dataType:" + dataType + ",pageIndex:" + pageIndex + ",result:" + result + "\ndataList:" + list);
                // Results for "server" are accepted while the default gateway "" is loading, and
                // uid is then rewritten to "", the key its statistics are stored under.
                boolean isUidLoading = isLoading(uid);
                if (!isUidLoading && "server".equals(uid)) {
                    isUidLoading = isLoading("");
                }
                if (isUidLoading) {
                    if ("server".equals(uid)) {
                        uid = "";
                    }
                    // Any check already scheduled for this gateway is removed because data
                    // arrived; it is re-armed further down.
                    if (result == 0) {//读表成功
                        synchronized (LOCK) {
                            if (sWhats.containsKey(uid)) {
                                int what = (Integer) sWhats.get(uid);
                                mCheckLoseHandler.removeMessages(what);
                            }
                        }
                        //如果已经读取过改页面，false代表还未读取过，true代表读取过
                        boolean repeat = true;
                        boolean isAllFinish = false;
                        synchronized (LOCK) {
                            LoadTableStatistics loadTableStatistics = (LoadTableStatistics) sLoadTableStatisticses.get(getKey(uid, tableName));
                            if (!loadTableStatistics.isReadPageIndex(pageIndex)) {
                                loadTableStatistics.addFinishPage(dataType);
                                // A null list counts as a page with zero rows.
                                int dataSize = ((list == null) ? 0 : list.size());
                                loadTableStatistics.addFinishCount(dataType, dataSize);
                                loadTableStatistics.addFinishPage(pageIndex);
                                // Whether the table is complete is judged only after this page is
                                // counted.
                                isAllFinish = loadTableStatistics.isReadTableFinish();
                                sLoadTableStatisticses.put(getKey(uid, tableName), loadTableStatistics);
                                repeat = false;
                            }
                        }
                        GatewayStatistics statistics = (GatewayStatistics) sTableStatisticses.get(uid);
                        // A page already recorded is not added again to the gateway statistics.
                        if (repeat) {//已经读取过数据，不用更新
                            Logger.warn(TAG, "onReadResult()-" + uid + "的" + tableName + "表的第" + pageIndex + "页数据已经读取过");
                            if (isAllFinish) {//读完了该表数据
                                if (statistics.isFinish()) {//读完了该网管所有的表
                                    statistics.save(Load.this.mContext);
                                    Load.this.cancelLoad(uid);
                                    callback(uid, 0);
                                } else {
                                    sendCheckLoseMessage(uid);
                                }
                            } else {
                                sendCheckLoseMessage(uid);
                            }
                        } else {
                            synchronized (LOCK) {
                                Logger.debug(TAG, "onReadResult()-uid:" + uid + ",tableName:" + tableName + ",dataType:" + dataType + ",sTableStatisticses:" + sLoadTableStatisticses);
                            }
                            // Only pages seen for the first time reach this branch, so each page's
                            // rows are added to the gateway once.
                            statistics.addTableData(tableName, list);
                            //该网关该表数据读取完成
                            if (isAllFinish) {
                                Logger.info(TAG, "onReadResult()-Finish load " + uid + "'s " + tableName + " table.");
                                // The whole gateway is done: statistics are saved, its entries are
                                // dropped and the listener gets 0. The sendCheckLoseMessage below
                                // then does nothing because the counter is gone.
                                if (statistics.isFinish()) {//读完了该网管所有的表
                                    statistics.save(Load.this.mContext);
                                    Load.this.cancelLoad(uid);
                                    callback(uid, 0);
                                } else {//未读完该网关所有的表
                                    Logger.debug(TAG, "onReadResult()-Start read next table");
                                    // readData sends requests for the next table that is not yet
                                    // complete.
                                    readData(uid);
                                }
                            } else {
                                Logger.verbose(TAG, "onReadResult()-uid:" + uid + ",tableName:" + tableName
                                        + "表未读取完数据");
                            }
                            // Re-armed after every new page, even mid-table, so the loss check
                            // only fires after the full delay passes with no new page.
                            sendCheckLoseMessage(uid);
                        }
                    } else if ((result == 264) || (result == 322)) {
                        sendCheckLoseMessage(uid);
                    } else {
                        // Any other non-zero result ends this gateway's load and passes the code
                        // unchanged to the listener.
                        Load.this.cancelLoad(uid);
                        callback(uid, result);//读表异常，停止读所有表
                    }
                } else {
                    Logger.verbose(TAG, "onReadResult()-没有" + uid + "的读表统计。");
                }
            }
        };
    }

    private void initQueryStatistics() {
        mQueryStatistics = new QueryStatistics(mContext) {
            @Override
            protected void onStatisticsResult(final String uid, String model, final GatewayStatistics statistics, int result) {
                Logger.debug(TAG, "onStatisticsResult()-uid:" + uid + ",result:" + result);
                boolean isUidLoading = isLoading(uid);
                if (!isUidLoading && "server".equals(uid)) {
                    isUidLoading = isLoading("");
                }
                if (isUidLoading) {
                    if (result == 0) {
                        // Storing statistics and sending the first request happen on a new thread,
                        // not on the thread that delivered the result.
                        new Thread() {
                            @Override
                            public void run() {
                                String uidTemp = uid;
                                if ("server".equals(uid)) {
                                    uidTemp = "";
                                }
                                // Stored under "" for "server", matching the uid rewrite in
                                // onReadResult.
                                Load.sTableStatisticses.put(uidTemp, statistics);
                                synchronized (LOCK) {
                                    Set<Map.Entry<String, LoadTableStatistics>> entrySet = statistics.getLoadTableStatistics(uidTemp, statistics).entrySet();
                                    Iterator<Map.Entry<String, LoadTableStatistics>> iterator = entrySet.iterator();
                                    while (iterator.hasNext()) {
                                        Map.Entry<String, LoadTableStatistics> entry = iterator.next();
                                        Object key = entry.getKey();
                                        Object value = entry.getValue();
                                        // Each per-table entry is copied into the shared map so
                                        // onReadResult can find it with getKey(uid, tableName).
                                        Load.sLoadTableStatisticses.put(key, value);
                                    }
                                    Logger.debug(TAG, "onStatisticsResult()-uid:" + uidTemp + ",sLoadTableStatisticses:" + sLoadTableStatisticses);
                                }
                                if (statistics == null) {
                                    Logger.warn(TAG, "onStatisticsResult()-" + uidTemp + "'s statistics is null.");
                                } else if (statistics.isFinish()) {
                                    Logger.info(TAG, "onStatisticsResult()-" + uidTemp + " don't have data to update."
                                            + "Start to check are all load finish.");
                                    statistics.save(Load.this.mContext);
                                    Load.this.cancelLoad(uidTemp);
                                    Load.this.callback(uidTemp, 0);
                                } else {//该网关还有数据表有需要读取
                                    String tableName = statistics.getNextTableName();
                                    // Page index 0 is requested for the first unfinished table;
                                    // later tables are started from onReadResult through readData.
                                    readTable(uidTemp, tableName, 0);
                                }
                            }
                        }.start();
                    } else {
                        // Failure path: the uid is normalized the same way, the load is cancelled
                        // and the query's result code goes to the listener.
                        String uidTemp = uid;
                        if ("server".equals(uid)) {
                            uidTemp = "";
                        }
                        Load.this.cancelLoad(uidTemp);
                        callback(uidTemp, result);//查询异常
                    }
                } else {
                    Logger.warn(TAG, "onStatisticsResult()-没有" + uid + "的读表统计信息。sUids:" + sUids);
                }
            }
        };
    }

    /**
     * 是否读完所有网关
     *
     * @return 如果所有网关都读取完成则返回true,否则返回false
     */
    final boolean isAllGatewaysFinish() {
        // True only if every uid in sUids has statistics whose isFinish is true. A uid still
        // waiting for its statistics counts as unfinished, and an empty sUids gives true.
        Logger.debug(TAG, "isAllGatewaysFinish()-sUids:" + sUids);
        boolean isAllFinish = true;
        synchronized (LOCK) {
            Set<Map.Entry<String, String>> entrySet = sUids.entrySet();
            Iterator<Map.Entry<String, String>> iterator = entrySet.iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                String key = entry.getKey();
                GatewayStatistics statistics = (GatewayStatistics) sTableStatisticses.get(key);
                if (statistics == null) {
                    Logger.warn(TAG, "isAllGatewaysFinish()-" + key + "'s statistics is null");
                    isAllFinish = false;
                } else if (!statistics.isFinish()) {
                    isAllFinish = false;
                }
            }
        }
        return isAllFinish;
    }

    /**
     * Finds the first table of the gateway whose LoadTableStatistics is not finished and
     * re-requests it, then stops. It blocks about 50 ms per request, so callers run it off the
     * main thread.
     */
    final void readData(String uid) {
        if (sTableStatisticses.containsKey(uid)) {//含有该网关
            GatewayStatistics statistics = (GatewayStatistics) sTableStatisticses.get(uid);
            if (statistics != null) {
                ConcurrentHashMap tableStatistics = statistics.getTableStatistics();
                Set<String> tableNames = statistics.getTableNames();
                // Locking the gateway's statistics keeps two readData calls for the same gateway
                // from sending their requests interleaved.
                synchronized (statistics) {
                    String tableName = null;
                    boolean hasData = false;
                    Iterator<String> iterator = tableNames.iterator();
                    while (iterator.hasNext()) {
                        tableName = iterator.next();
                        LoadTableStatistics loadTableStatistics = (LoadTableStatistics) tableStatistics.get(statistics.getKey(uid, tableName));
                        //只检查没有读完的表
                        if (loadTableStatistics != null && !loadTableStatistics.isReadTableFinishOrNull()) {
                            Logger.verbose(TAG, "readData()-" + tableName + " not load finish."
                                    + "tableStatistics:" + loadTableStatistics);
                            //1.读第一页
                            Set<Integer> finishPages = loadTableStatistics.getReadPages();
                            // No page recorded yet, so page index 0 is requested again, which
                            // readTable logs as a read of all pages.
                            if (finishPages.isEmpty()) {
                                try {
                                    hasData = true;
                                    readTable(uid, tableName, 0);
                                    //线程睡眠50毫秒
                                    Thread.sleep(50);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            } else {//多页，需要遍历每一页
                                int pageCount = loadTableStatistics.getPageIndexCount();
                                Logger.debug(TAG, "readData()-" + uid + "'s " + tableName + " has " + pageCount + " total pages.");
                                //2.读后续页
                                for (int i = 1; i <= pageCount; i++) {
                                    if (!finishPages.contains(i)) {
                                        try {
                                            readTable(uid, tableName, i);
                                            //线程睡眠50毫秒
                                            Thread.sleep(50);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                                hasData = true;
                            }
                            // Only one table is handled per call; the next one is started by a
                            // later result.
                            break;
                        }
                    }
                    //没有该网关没有该表数据可检查，不需要处理
                    if (!hasData) {
                        Logger.warn(TAG, "readData()-" + uid + " don't has any table to load."
                                + "Maybe not callback alway time.");
                    }
                }
            } else {
                Logger.warn(TAG, "readData()-sTableStatisticses:" + sTableStatisticses + ",没有" + uid + "的统计数据");
            }
        } else {//不含有该网关
            Logger.warn(TAG, "readData()-找不到" + uid + "的数据统计");
        }
    }

    final void readTable(String uid, String tableName, int pageIndex) {
        if (pageIndex == 0) {
            Logger.debug(TAG, "readTable()-开始读取[" + uid + "]的[" + tableName + "]表的所有页");
        } else {
            Logger.debug(TAG, "readTable()-开始读取[" + uid + "]的[" + tableName + "]表的第[" + pageIndex + "]页");
        }
        long updateTime = 0;
        // load(uid, updateTime) clears this flag, so its table reads send 0 and the given time
        // goes only to the statistics query.
        if (useUpdateTime) {
            updateTime = UpdateTimePrefs.getUpdateTime(mContext, uid);
        }
        // The data type is always "all"; the answer arrives in onReadResult.
        mReadData.read(uid, tableName, pageIndex, "all", updateTime);
    }

    final void sendCheckLoseMessage(String uid) {
        // The same what value is reused per gateway, so removing first leaves at most one pending
        // check per what; getWhat gives each new gateway one more than the largest current what,
        // at least 1, so gateways loading together do not share a what.
        synchronized (LOCK) {
            // Once callback or cancelLoad has removed the uid's counter, nothing is scheduled for
            // it, which is how finished gateways stop being checked.
            if (sCheckLoseDataCounts.containsKey(uid)) {
                if (sWhats.containsKey(uid)) {
                    int what = (Integer) sWhats.get(uid);
                    mCheckLoseHandler.removeMessages(what);
                    Message message = mCheckLoseHandler.obtainMessage(what, uid);
                    mCheckLoseHandler.sendMessageDelayed(message,
                            getCheckLoseTime(uid, ""));
                    Logger.debug(TAG, "sendCheckLoseMessage(loseData)-uid:" + uid + ",what:" + what);
                }
            }
        }
    }

    /**
     * Ends every load and clears all shared state without calling the listener.
     */
    public void cancelLoad() {
        mReadData.stopRead();
        cancelLoad(null);
    }

    /**
     * 取消读表<br>
     * uid为null时取消所有任务，清空所有数据；否则只清除和uid相关的数据
     *
     * @param uid 网关
     */
    public void cancelLoad(String uid) {
        Logger.warn(TAG, "cancelLoad()-" + uid);
        mCheckLoseHandler.removeMessages(WHAT_CHECK_READ);
        synchronized (LOCK) {
            // A null uid ends every load: all pending handler messages are dropped and both
            // queries are stopped before the maps are cleared.
            if (uid == null) {
                mCheckLoseHandler.removeCallbacksAndMessages(null);
                if (mQueryStatistics != null) {
                    mQueryStatistics.cancal();
                }
                if (mReadData != null) {
                    mReadData.stopRead();
                }
                sUids.clear();
                sWhats.clear();
                sLoadTableStatisticses.clear();
                sTableStatisticses.clear();
                sCheckLoseDataCounts.clear();
            } else {
                // Only this gateway's entries are removed. Its pending check stays queued but is
                // ignored when it fires, because the counter is gone.
                sUids.remove(uid);
                sWhats.remove(uid);
                GatewayStatistics statistics = (GatewayStatistics) sTableStatisticses.remove(uid);
                if (statistics != null) {
                    ConcurrentHashMap tableStatistics = statistics.getTableStatistics();
                    if (tableStatistics != null) {
                        // The gateway's own table map is emptied along with its removal from
                        // sTableStatisticses.
                        tableStatistics.clear();
                    }
                }
                sCheckLoseDataCounts.remove(uid);
            }
        }
    }

    /**
     * 是否正在读表
     *
     * @param uid 网关或""[默认网关]
     * @return 正在读表返回true，否则返回false
     */
    public boolean isLoading(String uid) {
        synchronized (LOCK) {
            // An empty uid matches any running load. For example, with sUids {"abc"},
            // isLoading("") is true and isLoading("xyz") is false.
            boolean loading = ((StringUtil.isEmpty(uid) && !sUids.isEmpty()) || sUids.containsKey(uid));
            if (loading) {
                Logger.warn(TAG, "isLoading()-uid:" + uid + " is loading,sUids:" + sUids);
            }
            return loading;
        }
    }

    /**
     * 加载网关数据
     *
     * @param uid 网关UID
     */
    public final void load(String uid) {
        useUpdateTime = true;
        if (uid == null) {
            // A null uid is rejected before any network check or callback.
            throw new NullPointerException("uid is null");
        }
        // A net type of 0 is treated as no network; result 319 goes straight to the listener, and
        // nothing is registered.
        if (NetworkUtil.getNetType(mContext) == 0) {//没有网络
            callback(uid, 319);
        } else {
            doLoad(uid);
        }
    }

    /**
     * 按指定的更新时间加载网关数据
     *
     * @param uid        网关UID
     * @param updateTime 更新时间
     */
    public final void load(String uid, long updateTime) {
        useUpdateTime = false;
        if (NetworkUtil.getNetType(mContext) == 0) {//没有网络
            callback(uid, 319);
        } else {
            doLoad(uid, updateTime);
        }
    }

    /**
     * 加载网关数据
     *
     * @param uid   网关
     * @param model 网关属性
     */
    public final void load(String uid, String model) {
        Logger.debug(TAG, "load()-uid:" + uid + ",model:" + model);
        useUpdateTime = true;
        if (uid == null) {
            throw new NullPointerException("uid is null");
        }
        if (NetworkUtil.getNetType(mContext) == 0) {//没有网络
            callback(uid, 319);
        } else if ((GatewayDao.isExist(mContext, uid) && ReconnectPolicy.getInstance().canLoad(uid, model)) || uid.isEmpty() || "".equals(uid)/*缺省网关*/) {
            doLoad(uid);
        } else {
            callback(uid, 8);
        }
    }

    public void reset() {
        Logger.debug(TAG, "reset()");
        // Clears the same maps as cancelLoad(null), but it does not stop queries or drop handler
        // messages; checks that fire later find no counter and end there.
        synchronized (LOCK) {
            sCheckLoseDataCounts.clear();
            sUids.clear();
            sLoadTableStatisticses.clear();
            sTableStatisticses.clear();
            sWhats.clear();
        }
    }

    /**
     * 加载网关的返回结果
     */
    public interface OnLoadListener {

        /**
         * 加载网关完成
         *
         * @param uid    网关
         * @param result 结果码
         */
        void onLoadFinish(String uid, int result);
    }
}
