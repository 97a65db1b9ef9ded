/*
 * Pulls paged Wi-Fi device data for one family from the server, starting from a given update time.
 * loadServer resets statistics, arms a 30 s overall timeout (what 3) and requests page 0. Each
 * QueryWifiDeviceDataEvent records its page and table names, and while pages are missing a delayed
 * data check (what 2) re-requests them. Completion, error and timeout all post what 1 with a
 * result code; on the main looper this stops the timers and notifies EventBus and the registered
 * listeners. Check and timeout handling runs on the thread pool under LOAD_SERVER_DATA_LOCK, and
 * both paths share the statistics field.
 */
package com.zenlavex.homemate.core.load.loadserver;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zenlavex.homemate.api.listener.EventDataListener;
import com.zenlavex.homemate.core.TimeoutAdjuster;
import com.zenlavex.homemate.core.ThreadPoolManager;
import com.zenlavex.homemate.core.load.LoadParam;
import com.zenlavex.homemate.core.load.LoadTarget;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.LoadFinishedEvent;
import com.zenlavex.homemate.event.QueryWifiDeviceDataEvent;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.model.WifiDataQuery;
import com.zenlavex.homemate.model.family.FamilyManage;
import com.zenlavex.homemate.sharedPreferences.UserCache;
import com.zenlavex.homemate.sharedPreferences.UpdateTimePrefs;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.MyLogger;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.apache.mina.util.ConcurrentHashSet;

/**
 * 读取服务器的数据到本地
 */
public class LoadServer implements EventDataListener {

    /**
     * Bound to the main looper and carries all three message codes: 1 for the result, 2 for the
     * data check and 3 for the overall timeout. Whether a message 3 is pending is what isLoading
     * tests.
     */
    private Handler handler;
    private Context context;
    private WifiDataQuery queryModel;
    private volatile int maxRetries;//最大读表重试次数
    /**
     * Captured when a load starts and reused for retry requests, so follow-up pages are asked for
     * the same user.
     */
    private String userId;

    /**
     * Per-load state. It is null before the first load and after cancelQueryData, and each
     * accepted loadServer call replaces it.
     */
    private LoadStatistics statistics;
    private static LoadServer instance;
    /**
     * Listeners are not removed after a finish, so each one is told about every later load until
     * removeListener or clearListeners is called.
     */
    private ConcurrentHashSet<OnLoadServerListener> listeners = new ConcurrentHashSet<>();

    /**
     * 停止读表
     */
    private void stopLoading() {
        if (handler != null) {
            // Passing null drops every pending message, the timeout included, so isLoading turns
            // false and late page events are ignored.
            handler.removeCallbacksAndMessages(null);
        }
        if (queryModel != null) {
            queryModel.stopQuery();
        }
    }

    private LoadServer(Context context) {
        this.context = context;
        queryModel = new WifiDataQuery(context);
        queryModel.setEventDataListener(this);
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message message) {
                super.handleMessage(message);
                processMessage(message);
            }
        };
        maxRetries = 10;
    }

    /**
     * 30秒后发送指定的超时消息
     *
     * @param message 消息
     */
    private void scheduleTimeout(int message) {
        Message timeout = createMessage(message);
        if (timeout != null) {
            // Removing first means re-arming restarts the 30 s window instead of stacking a second
            // timeout.
            handler.removeMessages(message);
            handler.sendMessageDelayed(timeout, 30 * 1000);
        }
    }

    /**
     * 检测数据是否完整
     *
     * @param message 消息
     * @param flag    0表示尚未获取到总页数，否则为1
     */
    private void scheduleDataCheck(int message, int flag) {
        MyLogger.commLog().w("Start to check data is lose.what:" + message + ",type:" + flag);
        long delay;
        Message timeout = createMessage(message);
        if (timeout != null) {
            handler.removeMessages(message);
            // Before the page count is known the base delay is 6000 ms, otherwise it is 4000 ms;
            // both are passed through TimeoutAdjuster.adjustTimeout.
            if (flag == 0) {
                delay = TimeoutAdjuster.adjustTimeout(context, 3000 * 2);
                handler.sendMessageDelayed(timeout, delay);
            } else {
                delay = TimeoutAdjuster.adjustTimeout(context, 1000 * 4);
                handler.sendMessageDelayed(timeout, delay);
            }
        }
    }

    /**
     * 分发处理消息事件
     *
     * @param message 消息事件
     */
    private void processMessage(Message message) {
        final int what = message.what;
        // what 1 comes from notifyResult, and arg1 holds its result code; it is handled directly
        // on the main looper.
        if (what == 1) {
            int result = message.arg1;
            MyLogger.commLog().d("Ready to callback.result:" + result);
            stopLoading();
            dispatchLoadFinish(result);
        } else {
            // Check and timeout work is handed to the thread pool, so the 50 ms sleeps in
            // readPages run off the main looper.
            ThreadPoolManager.getInstance().submitTask(new Runnable() {
                @Override
                public void run() {
                    // Serialises this work with dispatchLoadFinish's listener loop and with adding
                    // or removing listeners.
                    synchronized (LOAD_SERVER_DATA_LOCK) {
                        MyLogger.commLog().w("what:" + what + ",mLoadServerStatistics:" + statistics);
                        if (statistics != null) {
                            if (statistics.checkWhat == what) {
                                // 判断出QueryWifiDeviceData的数据是否接收完全，以及继续读表
                                continueLoading();
                            } else if (statistics.timeoutWhat == what) {
                                MyLogger.commLog().e("Timeout to load wifi device data");
                                // 读表超时
                                stopLoading();
                                // 322 is the result code this class reports for the overall
                                // timeout.
                                notifyResult(322);
                            } else {
                                // 未知消息
                                MyLogger.commLog().w("Unknown message action " + what);
                            }
                        } else {
                            MyLogger.commLog().e("mLoadServerStatistics is null");
                        }
                    }
                }
            });
        }
    }

    /**
     * 处理接收到的Wifi设备数据事件，所有页都读取完成后再进行回调
     *
     * @param event 接收到的wifi设备数据事件
     */
    private void handleWifiDeviceData(QueryWifiDeviceDataEvent event) {
        MyLogger.commLog().d("event:" + event);
        if (statistics != null) {
            int result = event.getResult();
            int tPage = event.gettPage();
            int pageIndex = event.getPageIndex();
            int what = statistics.checkWhat;
            // Any arriving page cancels the pending check; each branch below either re-arms it or
            // ends the load.
            removePendingMessages(what);
            if (result == 0) {
                statistics.updateLastUpdateTime(event.getLastUpdateTime());
                statistics.addTableNames(event.getTableNames());
                // A zero or negative page count ends the load and reports result, which is 0 on
                // this path.
                if (tPage <= 0) {
                    MyLogger.commLog().e("tPage:" + tPage);
                    stopLoading();
                    notifyResult(result);
                } else if (statistics.isPageRead(pageIndex)) {
                    MyLogger.commLog().w("pageIndex:" + pageIndex + " has been processed,don't process again.");
                    scheduleDataCheck(what, 1);
                } else {
                    statistics.addReadPage(pageIndex);
                    // The page count is overwritten from every page, so the latest reported value
                    // wins.
                    statistics.totalPage = tPage;
                    // isFinished decides completion from the pages recorded above and totalPage.
                    if (statistics.isFinished()) {
                        stopLoading();
                        MyLogger.commLog().i("Wifi devices have been load finish.");
                        // The newest update time is saved under the family's server target key,
                        // but only when it is positive.
                        if (statistics.latestUpdateTime > 0) {
                            UpdateTimePrefs.saveUpdateTime2(context, LoadTarget.getServerTarget(statistics.familyId).getUpdateTimeKey(), statistics.latestUpdateTime);
                        }
                        notifyResult(result);
                    } else {
                        scheduleDataCheck(what, 1);
                    }
                }
            } else if (result == 264 || result == 322) {
                // 重新检测并读表
                scheduleDataCheck(what, statistics.totalPage <= 0 ? 0 : 1);
            } else {
                stopLoading();
                notifyResult(result);
            }
        } else {
            MyLogger.commLog().w("mLoadServerStatistics is null");
        }
    }

    /**
     * 读取指定页码的历史数据
     *
     * @param pageIndexs 需要读取的历史表页码列表
     */
    private void readPages(List<Integer> pageIndexs) {
        // At most five pages are requested per round. For example, with unread pages 0–7 only 0–4
        // are sent now, and 5–7 are left for a later check.
        if (pageIndexs.size() > 5) {//最多一次读取五页
            pageIndexs = pageIndexs.subList(0, 5);
        }
        MyLogger.commLog().d("needReadPages:" + pageIndexs);
        if (statistics != null) {
            for (int pageIndex : pageIndexs) {
                // Re-checked on every pass because cancelQueryData may clear statistics from
                // another thread while this loop runs.
                if (statistics != null) {
                    queryModel.queryWifiDeviceData(userId, statistics.familyId, statistics.lastUpdateTime, pageIndex, "all");
                    try {
                        // Leaves a 50 ms gap between consecutive page requests.
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } else {
                    MyLogger.commLog().e("mLoadServerStatistics is null");
                    return;
                }
            }
        } else {
            MyLogger.commLog().e("mLoadServerStatistics is null");
            return;
        }
    }

    /**
     * 判断是否需要继续读表，并读取需要的表
     */
    private void continueLoading() {
        if (statistics == null) {
            MyLogger.commLog().e("mLoadServerStatistics is null");
            return;
        }
        // When every page is in, the load ends with result 0.
        if (statistics.isFinished()) {//判断是否全部结束
            if (queryModel != null) {
                queryModel.stopQuery();
            }
            stopLoading();
            notifyResult(0);
        } else {
            statistics.prepareRetry();
            List<Integer> needReadPages = statistics.getUnreadPages();//获取需要读取的历史表页码
            int size = needReadPages.size();
            MyLogger.commLog().w("There are(" + size + ") " + needReadPages + " datas still no read,start to try read again.");
            long lastUpdateTime = statistics.lastUpdateTime;
            // needReloadAll chooses between requesting again from page 0 and requesting only the
            // unread pages. No check is re-armed here: the next one is scheduled when a requested
            // page arrives, and if none arrives the 30 s timeout ends the load.
            if (statistics.needReloadAll()) {
                queryModel.queryWifiDeviceData(userId, statistics.familyId, lastUpdateTime, 0, "all");
            } else {
                readPages(needReadPages);
            }
        }
    }

    /**
     * 移除指定的延时消息
     *
     * @param message 消息事件
     */
    private void cancelTimeout(int message) {
        if (handler != null) {
            handler.removeMessages(message);
        }
    }

    /**
     * 生成一个指定了消息的消息事件
     *
     * @param message 一个消息
     * @return 消息事件
     */
    private Message createMessage(int message) {
        // Returns null when there is no handler, and callers then skip scheduling.
        Message msg = null;
        if (handler == null) {
            MyLogger.commLog().e("Handler is " + handler);
        } else {
            msg = handler.obtainMessage(message);
        }
        return msg;
    }


    /**
     * 删除所有指定消息的消息事件
     *
     * @param message 消息
     */
    private void removePendingMessages(int message) {
        if (handler != null) {
            handler.removeMessages(message);
        }
    }

    /**
     * 将结果传递到观测者进行处理
     *
     * @param result 返回的结果码。
     */
    private void notifyResult(int result) {
        if (handler != null) {
            // Sent without delay, so processMessage handles the result on the main looper.
            Message success = handler.obtainMessage(1);
            success.arg1 = result;
            handler.sendMessage(success);
        } else {
            MyLogger.commLog().e("Handler is " + handler);
        }
    }

    /**
     * 读表业务完成后的状态返回处理
     *
     * @param result 读表返回的状态结果码
     */
    private void dispatchLoadFinish(int result) {
        // Stays null if statistics was cleared, and listeners are still called with null.
        List<String> tableNames = null;
        if (statistics != null) {
            long cost = System.currentTimeMillis() - statistics.startTime;
            tableNames = statistics.getTableNames();
            MyLogger.commLog().i("Load wifi datas cost " + cost + " ms.tableNames:" + tableNames);
            // The two EventBus events are posted only when at least one table name was collected.
            if (CollectionUtils.isNotEmpty(tableNames)) {
                EventBus.getDefault().post(new LoadFinishedEvent());
                EventBus.getDefault().post(new ViewEvent(FamilyManage.getCurrentFamilyId(), 3, tableNames, result));
            }
        } else {
            MyLogger.commLog().e("mLoadServerStatistics is null");
        }
        // Listeners are called on the main thread while this lock is held.
        synchronized (LOAD_SERVER_DATA_LOCK) {
            MyLogger.kLog().d(listeners);
            if (CollectionUtils.isNotEmpty(listeners)) {
                for (OnLoadServerListener listener : listeners) {
                    if (listener != null) {
                        listener.onLoadServerFinish(tableNames, result);
                    }
                }
            }
        }
    }

    private static final String LOAD_SERVER_DATA_LOCK = "loadServerDataLock";

    /**
     * 获取读表单例
     *
     * @param applicationContext 用于读表的Context
     * @return 发送读表的命令的对象
     */
    public static LoadServer getInstance(Context applicationContext) {
        // The context from the first caller is kept for the singleton's whole lifetime; contexts
        // passed later are ignored.
        if (instance == null) {
            synchronized (LOAD_SERVER_DATA_LOCK) {
                instance = new LoadServer(applicationContext);
            }
        }
        return instance;
    }

    public final void addOnLoadServerListener(OnLoadServerListener listener) {
        synchronized (LOAD_SERVER_DATA_LOCK) {
            if (listener != null) {
                listeners.add(listener);
            }
        }
    }

    /**
     * 取消所有的数据查询事件
     */
    public void cancelQueryData() {
        MyLogger.commLog().d("Cancel load " + statistics);
        try {
            stopLoading();
            if (statistics != null) {
                // With statistics cleared, isLoading is false, so late page events are dropped and
                // the handler paths log and return.
                statistics = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 清除所有监听的读表动作
     */
    public void clearListeners() {
        MyLogger.kLog().e("Clear all load listeners " + listeners);
        if (listeners != null) {
            listeners.clear();
        }
    }

    /**
     * 是否正在读表
     * 是：true,否false
     */
    public boolean isLoading() {
        // True only while the overall timeout message is pending; stopLoading clears it on finish,
        // cancel or timeout.
        return handler != null && statistics != null && handler.hasMessages(statistics.timeoutWhat);
    }

    /**
     * 开始查询服务器上当前用户在当前家庭的Wifi设备的数据
     */
    public final void loadServer() {
        LoadParam loadParam = LoadParam.getLoadServerParam(context, UserCache.getCurrentUserId(context),
                FamilyManage.getCurrentFamilyId());
        loadServer(loadParam);
    }

    /**
     * 执行读表操作
     *
     * @param loadParam 读表操作参数
     */
    public final void loadServer(LoadParam loadParam) {
        // A new request is refused while a load is running, and its loadParam is dropped, not
        // queued. Callers registered as listeners still get the running load's result.
        if (statistics != null && handler.hasMessages(3)) {
            MyLogger.commLog().e("已经有操作在读表，等待此读表结束\n" + loadParam);
        } else {
            // The user always comes from UserCache, not from loadParam; a null loadParam falls
            // back to the default parameters.
            String userId = UserCache.getCurrentUserId(context);
            if (loadParam == null) {
                loadParam = LoadParam.getLoadServerParam(context);
            }
            MyLogger.commLog().d("start to load " + loadParam);
            this.userId = userId;
            statistics = new LoadStatistics(loadParam.lastUpdateTime);
            // Fixes the message codes for this load: 2 for the data check and 3 for the overall
            // timeout.
            statistics.checkWhat = 2;
            statistics.timeoutWhat = 3;
            statistics.startTime = System.currentTimeMillis();
            statistics.familyId = loadParam.loadTarget.familyId;
            cancelTimeout(3);
            scheduleTimeout(3);
            // The first request always asks for page 0.
            queryModel.queryWifiDeviceData(userId, loadParam.loadTarget.familyId, loadParam.lastUpdateTime,
                    0, "all"
            );
        }
    }

    @Override
    public void onResultReturn(BaseEvent event) {
        if (event instanceof QueryWifiDeviceDataEvent) {
            // Page events that arrive when no load is running are logged and dropped.
            if (isLoading()) {
                QueryWifiDeviceDataEvent deviceDataEvent = (QueryWifiDeviceDataEvent) event;
                handleWifiDeviceData(deviceDataEvent);
            } else {
                MyLogger.commLog().e("已不再进行读表操作");
            }
        }
    }

    public void removeListener(OnLoadServerListener listener) {
        if (listener != null) {
            synchronized (LOAD_SERVER_DATA_LOCK) {
                listeners.remove(listener);
            }
        }
    }
}
