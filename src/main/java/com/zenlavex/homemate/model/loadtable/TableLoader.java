/*
 * Runs paged table loads and retries pages that never arrive. load registers a LoadTableState
 * under "uid_tableName", posts a data-loss check and a three-minute timeout to a main-looper
 * handler, and requests page 0. TableReader feeds each response to processReadData, which marks
 * pages and either finishes or postpones the check. Check and timeout messages return through
 * LoadHandler and run as MessageTasks on one worker thread, where checkLoseData re-requests
 * missing pages. A result message then reaches callback, which removes the state and notifies
 * listeners.
 */
package com.zenlavex.homemate.model.loadtable;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.zenlavex.homemate.model.PagedReadRequest;
import com.zenlavex.homemate.sharedPreferences.UserCache;
import com.zenlavex.homemate.util.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * @ClassName TableLoader
 * @Description 加载数据表数据，并检查是否丢包。
 */
public class TableLoader {
    /**
     * Created on first use; the Context given then is kept for every later load.
     */
    private static TableLoader instance;
    private Context context;
    private PagedReadRequest reader;
    /**
     * Registered LoadCallback listeners, guarded by LOCK.
     */
    private List callbacks;
    /**
     * Bound to the main looper, so message dispatch and result callbacks happen on the main
     * thread.
     */
    private Handler handler;
    /**
     * Changed only in the constructor and in nextMsgWhat under LOCK.
     */
    private volatile int msgCounter;
    /**
     * Active loads keyed by buildKey; a key's presence is what lets responses, checks and retries
     * for it continue.
     */
    ConcurrentHashMap loadStates;
    /**
     * A single thread, so MessageTasks run one at a time in posting order and checks never
     * overlap.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * @param context Context
     */
    private TableLoader(Context context) {
        this.context = context;
        // The reader holds this loader so it can hand page responses back to processReadData.
        reader = new TableReader(this, context);
        synchronized (LOCK) {
            this.callbacks = new ArrayList();
        }
        this.loadStates = new ConcurrentHashMap();
        handler = new LoadHandler(this, Looper.getMainLooper());
        msgCounter = 10;  // 0或者1 ，与加载结果发送的消息冲突，且msgCounter会做自增动作，所以这里初始化为10
    }

    /**
     * 生成下一个消息标识
     *
     * @return 生成消息标识
     */
    private int nextMsgWhat() {
        // Incrementing and reading under one lock gives each load distinct ids; the first call
        // returns 11.
        synchronized (LOCK) {
            msgCounter++;
            return msgCounter;
        }
    }

    /**
     * Gets instance.
     *
     * @param context the context
     * @return the instance
     */
    public static TableLoader getInstance(Context context) {
        if (instance == null) {
            synchronized (LOCK) {
                instance = new TableLoader(context);
            }
        }
        return instance;
    }

    /**
     * Remove what messages.
     *
     * @param what the what
     */
    private void removeWhatMessages(int what) {
        if (handler != null) {
            handler.removeMessages(what);
        }
    }

    /**
     * Same interned literal as the monitor in MessageTask, so load, processReadData, callback and
     * MessageTask.run exclude each other.
     */
    private static final String LOCK = "loadTableLock";

    /**
     * Handle msg.
     *
     * @param msg the msg
     */
    final void dispatchMessage(Message msg) {
        // what 1 is reserved for result messages from sendResultMessage; every other what is a
        // check or timeout id from nextMsgWhat.
        int what = msg.what;
        String uid = null,tableName = null;
        Bundle data = msg.getData();
        uid = data.getString("uid");
        tableName = data.getString("tableName");
        if (what == 1) {
            int result = msg.arg1;
            LogUtil.d("LoadTable", "handleMsg()-Ready to callback.result:" + result);
            // Callback.
            callback(uid, tableName, result);
        } else {
            // Running checks on the worker keeps checkLoseData's reads and their 50 ms sleeps off
            // the main looper.
            executor.execute(new MessageTask(this, uid, tableName, what));
        }
    }

    /**
     * Send timeout message.
     *
     * @param uid       the uid
     * @param tableName the table name
     * @param what      the what
     */
    private void sendTimeoutMessage(final String uid, final String tableName, final int what) {
        Message msg = buildMessage(uid, tableName, what);
        if (msg != null) {
            // Removing earlier messages with this what leaves at most one pending timeout per id;
            // the delay is 180000 ms.
            handler.removeMessages(what);
            handler.sendMessageDelayed(msg, 3 * 60 * 1000);
        }
    }

    /**
     * @param uid       Uid
     * @param tableName Table Name
     * @param what      msg.what
     * @param force     为0时延迟30s检查；否则根据总页数计算延迟时间。
     */
    private void scheduleCheckDataLose(final String uid, final String tableName, final int what,
                                       final int force) {
        String key = buildKey(uid, tableName);
        LogUtil.w("LoadTable", "sendCheckDataLoseMsg()-Start to check " + key +
                " data is lose.what:" + what + ",type:" + force);
        final Message msg = buildMessage(uid, tableName, what);
        if (msg != null) {
            // Removing first makes each call replace the pending check, so a steady stream of
            // pages keeps pushing the check back.
            handler.removeMessages(what);
            if (force == 0) {//CHECK首次，一般是load的时候会先多查一次
                handler.sendMessageDelayed(msg, 30 * 1000);
            } else {//根据最大页码计算timeout
                LoadTableState loadTableState = (LoadTableState) loadStates.get(key);
                int t = loadTableState != null ? loadTableState.totalPage : 1;
                // Precedence makes this 12000 + (t % 10) * 1000 ms: totalPage 23 gives 15000, 10
                // gives 12000, unknown -1 gives 11000, and a missing state counts as 1 for 13000.
                handler.sendMessageDelayed(msg, 12 * 1000 + t % 10 * 1000);
            }
        }
    }

    /**
     * Process read data.
     *
     * @param uid       Uid
     * @param tableName tableName
     * @param field     field
     * @param i         index
     * @param tp        totalPage
     * @param valueList Value list.
     * @param result    the result
     */
    final void processReadData(String uid, String tableName, String field, int i, int tp, List valueList, int result) {
        LogUtil.d("LoadTable", "processReadData()-uid:" + uid + ",tableName:" + tableName + ",dataType:" + field + ",pageIndex:" + i + ",tPage:" + tp + ",result:" + result);
        String key = buildKey(uid, tableName);
        synchronized (LOCK) {
            if (loadStates.containsKey(key)) {
                LoadTableState loadTableState = (LoadTableState) loadStates.get(key);
                if (loadTableState == null) {
                    LogUtil.e("LoadTable", "processReadData()-Couldn't found loadTableState by " + key);
                } else {
                    int msgWhat = loadTableState.msgWhat;
                    // Every response first drops the pending check; each branch below either ends
                    // the load or schedules a new check.
                    clearWhatMessages(msgWhat);
                    if (result == 0) {
                        // A success without a positive page count ends the load at once; callback
                        // reports 364 unless an earlier response set a positive totalPage.
                        if (tp <= 0) {
                            sendResultMessage(uid, tableName, result);
                        } else {
                            boolean readed = loadTableState.isPageRead(i);
                            // A repeated page changes nothing, but the check cleared above must
                            // still be rescheduled.
                            if (readed) {
                                LogUtil.w("LoadTable", "processReadData()-uid:" + uid + ",tableName:" + tableName + ",pageIndex:" + i + " has been processed,don't process again.");
                                scheduleCheckDataLose(uid, tableName, msgWhat, 1);
                            } else {
                                loadTableState.markPageRead(i);
                                if (tp > 0) {
                                    loadTableState.totalPage = tp;
                                }
                                // The value from ControlTimeout is divided by 1000 before it joins
                                // the running maximum.
                                long time = ControlTimeout.getUploadWaitTime(context, uid, tableName, valueList);
                                loadTableState.updateLatestTime(time / 1000L);
                                // With tp 3 and pages 1 and 2 already read, page 3 leaves nothing
                                // pending and the load finishes here.
                                boolean loadFinished = loadTableState.isLoadFinished();
                                if (loadFinished) {
                                    LogUtil.i("LoadTable", "processReadData()-" + uid + "'s " + tableName + " has been load finish.");
                                    // The cache is written under the current user id, the same id
                                    // loadFromCache reads with, not under the uid argument.
                                    String userId = UserCache.getCurrentUserId(context);
                                    LoadTableCache.saveLatestUpdateTime(context, userId, tableName, loadTableState.latestUpdateTime);
                                    sendResultMessage(uid, tableName, result);
                                } else {
                                    scheduleCheckDataLose(uid, tableName, msgWhat, 1);
                                }
                            }
                        }
                    } else if (result == 264 || result == 322) {
                        // For 264 or 322 the load continues: the check waits 30 s while the page
                        // count is unknown, otherwise the page-based delay.
                        scheduleCheckDataLose(uid, tableName, msgWhat, loadTableState.totalPage <= 0 ? 0 : 1);
                    } else {
                        // Any other code ends the load with that code.
                        sendResultMessage(uid, tableName, result);
                    }
                }
            } else {
                LogUtil.w("LoadTable", "onReadResult()-" + loadStates + " not containt " + key);
            }
        }
    }

    /**
     * Do read lose page.
     *
     * @param uid            Uid
     * @param tableName      Table name
     * @param needReadPages  need read pages.
     * @param latestUpdateTime latestUpdateTime latest update time.
     */
    private void doReadLosePage(String uid, String tableName, List needReadPages, long latestUpdateTime) {
        // At most five pages per check: pending [2, 4, 5, 7, 8, 9] requests 2, 4, 5, 7 and 8,
        // leaving 9 for a later check.
        if (needReadPages.size() > 5) {
            needReadPages = needReadPages.subList(0, 5);
        }
        String key = buildKey(uid, tableName);
        LogUtil.d("LoadTable", "doReadLosePage()-needReadPages:" + needReadPages);
        for (Object o : needReadPages) {
            int pageIndex = (Integer) o;
            // Rechecked before each page, because cancel can remove the key from another thread
            // while this loop sleeps.
            if (loadStates.containsKey(key)) {
                reader.readPage(uid, tableName, pageIndex, "all", latestUpdateTime);
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } else {
                LogUtil.e("LoadTable", "doReadLosePage()-Ready to load " + key + " data " + needReadPages
                        + ".But user has been cancel.");
                break;
            }
        }
    }

    /**
     * Gets msg.
     *
     * @param uid       the uid
     * @param tableName the table name
     * @param what      the what
     * @return the msg
     */
    private Message buildMessage(final String uid, final String tableName, final int what) {
        Message msg = null;
        if (handler == null) {
            LogUtil.e("LoadTable", "getMsg()-Handler is " + handler);
        } else {
            // Uid and table name travel in the Bundle so dispatchMessage can rebuild the key.
            // Without a handler this returns null and callers post nothing.
            msg = handler.obtainMessage(what);
            Bundle data = msg.getData();
            data.putString("uid", uid);
            data.putString("tableName", tableName);
            msg.setData(data);
        }
        return msg;
    }

    /**
     * Clear what messages.
     *
     * @param what the what
     */
    private void clearWhatMessages(int what) {
        if (handler != null) {
            handler.removeMessages(what);
        }
    }

    /**
     * Cancel table.
     *
     * @param uid       the uid
     * @param tableName the table name
     */
    private void cancelTable(String uid, String tableName) {
        // Passing no callback keeps every listener registered while the state and its messages are
        // dropped.
        cancel(uid, tableName, null);
    }

    /**
     * Check lose data.
     *
     * @param uid       the uid
     * @param tableName the table name
     */
    final void checkLoseData(final String uid, final String tableName) {
        // Reached from MessageTask on the worker thread under LOCK, after it has found a state for
        // the key.
        if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(tableName)) {
            LogUtil.e("LoadTable", "checkLoseData()-uid:" + uid + " or tableName "
                    + tableName + " is empty");
        } else {
            String key = buildKey(uid, tableName);
            LoadTableState loadTableState = (LoadTableState) loadStates.get(key);
            boolean loadFinished = loadTableState.isLoadFinished();
            if (loadFinished) {
                sendResultMessage(uid, tableName, 0);
            } else {
                boolean timeout = loadTableState.isTimeout();
                if (timeout) {
                    LogUtil.e("LoadTable", "checkLoseData()-Read uid:" + uid + ",tableName:" + tableName + " timeout.");
                    // With no responses at all, checks fire every 30 s and this fifth check ends
                    // the load about 150 s in, before the 180 s timeout.
                    sendResultMessage(uid, tableName, 322);
                } else {
                    loadTableState.incrementCheckCount();
                    List pendingPages = loadTableState.getPendingPages();
                    LogUtil.w("LoadTable", "checkLoseData()-There are(" + pendingPages.size() + ") "
                            + pendingPages + " datas still no read," +
                            "start to try read these data.uid:" + uid + ",tableName:" + tableName);
                    // The next check is posted before reading, so another check follows even if
                    // none of these reads is answered; any response replaces it.
                    scheduleCheckDataLose(uid, tableName, loadTableState.msgWhat, 0);
                    // Retries use the time the load started with, not latestUpdateTime, so they
                    // cover the same range as the first request.
                    long latestUpdateTime = loadTableState.updateTime;
                    boolean queued = loadTableState.isAllPagesQueued();
                    // If no page has been read yet, or the count is unknown, page 0 is requested
                    // again instead of single pages.
                    if (queued) {
                        reader.readPage(uid, tableName, 0, "all", latestUpdateTime);
                    } else {
                        doReadLosePage(uid, tableName, pendingPages, latestUpdateTime);
                    }
                }
            }
        }
    }

    /**
     * Send result message.
     *
     * @param uid       Uid
     * @param tableName Table Name
     * @param result    加载结果。
     */
    final void sendResultMessage(final String uid, final String tableName, final int result) {
        if (handler != null) {
            // dispatchMessage sends what 1 straight to callback on the main looper, with the
            // result carried in arg1.
            Message msg = handler.obtainMessage(1);
            msg.arg1 = result;
            Bundle data = msg.getData();
            data.putString("uid", uid);
            data.putString("tableName", tableName);
            msg.setData(data);
            handler.sendMessage(msg);
        } else {
            LogUtil.e("LoadTable", "sendCheckDataLoseMsg()-Handler is " + handler);
        }
    }

    /**
     * Build key string.
     *
     * @param uid       Uid
     * @param tableName Table Name
     * @return Key
     */
    final String buildKey(String uid, String tableName) {
        // uid "a" and table "b" give "a_b"; every map lookup and message route here depends on
        // this format.
        return uid + '_' + tableName;
    }

    /**
     * Callback.
     *
     * @param uid       The uid
     * @param tableName The table name
     * @param result    the result
     */
    private void callback(String uid, String tableName, int result) {
        String key = buildKey(uid, tableName);
        synchronized (LOCK) {
            LoadTableState loadTableState = (LoadTableState) loadStates.get(key);
            // An exception here, such as from a state that cancel already removed, is printed and
            // leaves the result unchanged.
            try {
                if (result == 0 && loadTableState.totalPage <= 0) {
                    // 分页没有读取成功
                    result = 364;
                }
                long cost = System.currentTimeMillis() - loadTableState.startTime;
                LogUtil.e("LoadTable", "callback()-Load " + tableName + " cost " + cost + " ms.");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        LogUtil.e("LoadTable", "callback()-uid:" + uid + ",tableName:" + tableName + ",result:" + result);
        // State and messages are dropped before listeners run, so a listener calling load for the
        // same table starts a fresh load.
        cancelTable(uid, tableName);
        synchronized (LOCK) {
            if (callbacks != null && !callbacks.isEmpty()) {
                // Listeners run from a copy, so one that removes itself through cancel does not
                // disturb the loop; LOCK is held while they run.
                for (Object obj1 : new ArrayList(callbacks)) {
                    LoadCallback callback = (LoadCallback) obj1;
                    callback.onLoadResult(uid, tableName, result);
                }
            }
        }
    }

    /**
     * 设置监听回调.
     *
     * @param callback 回调方法
     */
    public final void addCallback(LoadCallback callback) {
        synchronized (LOCK) {
            // Null and already-registered listeners are ignored.
            if (callback != null && !callbacks.contains(callback)) {
                this.callbacks.add(callback);
            }
        }
    }

    /**
     * 从缓存中获取上次该表的最新更新时间，并调用{@link #load(String, String, long)}。
     *
     * @param uid       Uid
     * @param tableName Table Name
     */
    public final void loadFromCache(String uid, String tableName) {
        String userId = UserCache.getCurrentUserId(context);
        // A missing entry yields -1, which load clamps to 0, so the read starts from time 0.
        long lastUpdateTime = LoadTableCache.getLatestUpdateTime(context, userId, tableName);
        load(uid, tableName, lastUpdateTime);
    }

    /**
     * 加载表。先调用PagedReadRequest,再检查是否丢包。<br>
     * 流程：load-&gt;{@link com.zenlavex.homemate.model.PagedReadRequest#read(String, String, int, String, long)}-&gt;onReadResult-&gt;processReadData-&gt;checkLoseData-&gt;callback<br>
     * <p>
     * Load.
     *
     * @param uid              Uid
     * @param tableName        Table Name
     * @param latestUpdateTime latestUpdateTime latest update time.
     */
    public final void load(String uid, String tableName, long latestUpdateTime) {
        latestUpdateTime = latestUpdateTime < 0 ? 0 : latestUpdateTime;
        String key = buildKey(uid, tableName);
        LogUtil.d("LoadTable", "load()-uid:" + uid + ",tableName:" + tableName + ",latestUpdateTime:" + latestUpdateTime);
        synchronized (LOCK) {
            // One load per key; a running load is never restarted.
            if (!loadStates.containsKey(key)) {
                LoadTableState tableState = new LoadTableState(uid, tableName, latestUpdateTime);
                tableState.startTime = System.currentTimeMillis();
                // Fresh ids keep this load's check and timeout messages apart from other loads' in
                // the shared handler.
                tableState.msgWhat = nextMsgWhat();
                tableState.msgTimeoutWhat = nextMsgWhat();
                loadStates.put(key, tableState);
                removeWhatMessages(tableState.msgTimeoutWhat);

                // 检查丢包Message
                scheduleCheckDataLose(uid, tableName, tableState.msgWhat, 0);
                // 超时Message
                sendTimeoutMessage(uid, tableName, tableState.msgTimeoutWhat);
                // The load starts with page 0 and data type "all"; responses then supply the page
                // count that later checks use.
                reader.readPage(uid, tableName, 0, "all", latestUpdateTime);
            } else {
                LoadTableState loadTableState = (LoadTableState) loadStates.get(key);
                LogUtil.w("LoadTable", "load()-Loading " + loadTableState + " data,please wait for a moment.");
                if (loadTableState != null) {
                    // A repeated call posts only another three-minute message under a fresh id and
                    // issues no new read.
                    int msgWhat = nextMsgWhat();
                    removeWhatMessages(msgWhat);
                    sendTimeoutMessage(uid, tableName, msgWhat);
                }
            }
        }
    }

    /**
     * 取消表数据库加载，包括清除Handler messages。
     *
     * @param uid       Uid
     * @param tableName Table name
     * @param callback  加载监听
     */
    public void cancel(String uid, final String tableName, final LoadCallback callback) {
        String key = buildKey(uid, tableName);
        try {
            // Removing the key is what stops later responses, checks and retry loops for this
            // load.
            LoadTableState loadTableState = (LoadTableState) loadStates.remove(key);
            LogUtil.d("LoadTable", "cancel()-Cancel load " + loadTableState);
            if (loadTableState != null) {
                removeWhatMessages(loadTableState.msgTimeoutWhat);
                clearWhatMessages(loadTableState.msgWhat);
            }
            // cancelAll covers every table, so it runs only once no load remains.
            if (loadStates.isEmpty() && reader != null) {
                reader.cancelAll();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (callback != null) {
            try {
                synchronized (LOCK) {
                    this.callbacks.remove(callback);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Receives the final code for a uid and table pair on the main thread; 0 arrives when every
     * page was read.
     */
    public interface LoadCallback {
        /**
         * On table load callback.
         *
         * @param uid       Uid
         * @param tableName Table Name
         * @param result    the result
         */
        void onLoadResult(String uid, String tableName, int result);
    }
}
