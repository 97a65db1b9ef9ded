/*
 * Base for requests sent over the Mina socket: it records each command by serial and by uid, runs
 * the send on a pool thread through RequestTask, and decides when a timed-out request may
 * reconnect and be resent. doRequestAsync registers the subclass on EventBus, stores the command,
 * marks its serial as pending and submits the task. The task and ReconnectListener report back
 * through callback and the abstract onAsyncException. Serials are tracked either in the shared
 * SerialTimeoutCache or in the local mSerials set, chosen by newSerialManage, and doRequestAsync,
 * needProcess and stopRequest all branch on the same flag. Reconnect and load-data counters allow
 * one redo per uid_cmd key or uid.
 */
package com.zenlavex.homemate.model;

import android.content.BroadcastReceiver;
import android.content.Context;

import com.zenlavex.homemate.api.listener.EventDataListener;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.SerialTimeoutCache;
import com.zenlavex.homemate.core.ThreadPoolManager;
import com.zenlavex.homemate.core.load.LoadCounter;
import com.zenlavex.homemate.core.reconnect.ReconnectAction;
import com.zenlavex.homemate.core.reconnect.ReconnectManager;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.model.key.RequestConfig;
import com.zenlavex.homemate.socket.MessageDispatcher;
import com.zenlavex.homemate.socket.MinaSocket;
import com.zenlavex.homemate.util.BroadcastUtil;
import com.zenlavex.homemate.util.LogUtil;
import com.zenlavex.homemate.util.NetUtil;
import com.zenlavex.homemate.util.ReconnectTool;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.searchgateway.data.IpCache;

import de.greenrobot.event.EventBus;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;

import org.apache.mina.util.ConcurrentHashSet;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class RequestManager {
    /**
     * Shared as the log tag by ReconnectListener and RequestTask.
     */
    static final String TAG = RequestManager.class.getSimpleName();
    public Context mContext;
    //最大重连次数
    private static final int RECONNECT_MAX_COUNT = 1;
    //最大加载数据次数
    private static final int LOAD_DATA_MAX_COUNT = 1;
    /**
     * While false, pending serials live in mSerials; while true, in the singleton
     * SerialTimeoutCache.
     */
    boolean newSerialManage = false;
    protected EventDataListener eventDataListener;
    //发送任务
    private ConcurrentHashMap mThreadFutures = new ConcurrentHashMap();
    //重连后需要重发的命令
    ConcurrentHashMap mCommands = new ConcurrentHashMap();
    //重做次数
    private ConcurrentHashMap mReconnectCounts = new ConcurrentHashMap();
    //加载数据次数
    private ConcurrentHashMap mLoadDataCounts = new ConcurrentHashMap();
    //加载数据
    ConcurrentHashMap mLoadCommands = new ConcurrentHashMap();
    //所有的命令
    private ConcurrentHashMap mSerialCommands = new ConcurrentHashMap();
    /**
     * 发送过的Command的Serial
     */
    protected ConcurrentHashSet mSerials = new ConcurrentHashSet();
    //发送过的Command的Serial
    final SerialTimeoutCache mSerialManage = SerialTimeoutCache.getInstance();
    /**
     * 加载数据的广播
     */
    private BroadcastReceiver mLoadReceiver;
    //线程池
    private ThreadPoolManager mZenlavexThreadPool = ThreadPoolManager.getInstance();

    /**
     * Used only by isCtrlOffline to look up whether a device is online.
     */
    private DeviceStatusDao mDeviceStatusDao;

    public RequestManager() {
        mContext = ViHomeApplication.getAppContext();
        mDeviceStatusDao = new DeviceStatusDao();
    }

    /**
     * Single reporting path for RequestTask: the redo count is cleared before the report so a
     * later request with the same uid and cmd may reconnect again.
     */
    final void callback(String uid, int serial, int result, Command oldCommand) {
        if (oldCommand != null) {
            removeReconnectCount(oldCommand);
        }
        onAsyncException(uid, serial, result);
    }

    /**
     * The request argument is the subscriber and result callback stored on the command;
     * ReconnectListener passes the command's saved callback here when it resends.
     */
    protected synchronized void doRequestAsync(Context context, final RequestManager request, Command command) {
        if (command != null) {
            // Registration happens before the send, so a reply posted on EventBus while the task
            // is still running can already reach the subscriber.
            registerEvent(request);
            LogUtil.i(TAG, "doRequestAsync()-registerEvent: " + request);
            command.setCallback(request);
            String uid = command.getUid();
            RequestConfig requestConfig = command.getRequestConfig();
            // This branch reads requestConfig.state; the reconnect rules elsewhere read type and
            // reconnectType.
            int requestConfigType = requestConfig.state;
            // For config type 1 a missing uid becomes "server", and that command is not kept in
            // mLoadCommands. A command with a null uid and any other config type is reported as
            // result 259 and not sent.
            if (requestConfigType == 1) {
                if (uid == null) {
                    uid = "server";
                    command.setUid(uid);
                } else {
                    mLoadCommands.put(uid, command);
                }
            } else {
                if (uid == null) {
                    LogUtil.e(TAG, "doRequestAsync()-Command has no uid.");
                    onAsyncException(null, command.getSerial(), 259);//非法参数
                    return;
                }
                mLoadCommands.put(uid, command);
            }
            // mSerialCommands lets isUpdateData and getCommandBySerial find the command again from
            // a reply serial.
            final int serial = command.getSerial();
            mSerialCommands.put(serial, command);
            doRequestAsync(command);
        } else {
            LogUtil.e(TAG, "doRequestAsync()-Can't obtain command.");
            onAsyncException(null, -1, 259);//非法参数
        }
    }

    /**
     * 执行mina的异步请求
     *
     * @param command
     */
    private void doRequestAsync(final Command command) {
        final byte[] data = command.getData();
        final int serial = command.getSerial();
        Runnable task = new RequestTask(this, command, serial, data);
        try {
            // A task still running for the same serial, as after a resend with the original
            // serial, is cancelled with interrupt, and RequestTask then returns quietly from its
            // sleep, so only one send loop per serial runs.
            Future future = (Future) mThreadFutures.remove(serial);
            if (future != null) {
                future.cancel(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The serial is marked pending before the task is submitted, so needProcess inside the
        // task already returns true after the send.
        if (newSerialManage) {
            mSerialManage.putSendSerial2(serial);//将发出去的数据的串号记住
        } else {
            synchronized (mSerials) {
                mSerials.add(serial);//将发出去的数据的串号记住
            }
        }
        Future future = mZenlavexThreadPool.submitSocketTask(task);
        //保存线程
        mThreadFutures.put(serial, future);
    }

    /**
     * 重置加载数据的次数
     *
     * @param uid
     */
    protected final void resetLoadCount(String uid) {
        mLoadDataCounts.remove(uid);
    }

    /**
     * 最大加载数据次数
     *
     * @return
     */

    protected final boolean isMaxLoadData(String uid) {
        // With LOAD_DATA_MAX_COUNT 1 this is true once addLoadCount has run for the uid, until
        // resetLoadCount removes it.
        if (mLoadDataCounts.containsKey(uid)) {
            int count = (Integer) mLoadDataCounts.get(uid);
            if (LOAD_DATA_MAX_COUNT <= count) {
                //超过了最大重做次数
                return true;
            }
        }
        return false;
    }

    /**
     * 计算加载数据的次数
     *
     * @param uid
     */
    protected final void addLoadCount(String uid) {
        // The first call stores 1, and each later call adds 1.
        if (mLoadDataCounts.containsKey(uid)) {
            int count = (Integer) mLoadDataCounts.get(uid);
            mLoadDataCounts.put(uid, count + 1);
        } else {
            mLoadDataCounts.put(uid, 1);
        }
    }

    /**
     * 加载数据
     *
     * @param serial
     */
    protected final boolean isUpdateData(final int serial, int result) {
        // Only result 41 is handled. The command is moved from mSerialCommands to mLoadCommands
        // under its uid, its serial is stopped, and a receiver waits for the "LOADED_DATA" + uid
        // broadcast. Returns true only when a command with a uid was parked this way.
        boolean isOk = false;
        if (result == 41) {
            if (LoadCounter.getInstance().isMaxLoad(serial)) {//是否到了最大的加载次数
                LogUtil.e(TAG, "isUpdateData()-Can not load data because " + serial
                        + " has been loaded more than 3 count");
            } else {
                //获取该串号对应的指令
                Command oldCommand = (Command) mSerialCommands.remove(
                        serial);
                if (oldCommand != null && !StringUtil.isEmpty(oldCommand.getUid())) {
                    LogUtil.w(TAG, "isUpdateData()-command:" + oldCommand);
                    String uid = oldCommand.getUid();
                    stopRequest(serial);//停止当前串号
                    saveCommand(uid, oldCommand);//保存指令
                    addLoadCount(uid);
                    // Unregistering before registering leaves the single receiver listening only
                    // for the latest uid's broadcast.
                    initLoadReceiver();
                    unregisterReciever();
                    registerReciever(uid);
                    isOk = true;
                }
            }
        }
        return isOk;
    }

    private void registerReciever(String uid) {
        BroadcastUtil.recBroadcast(mContext, mLoadReceiver, "LOADED_DATA" + uid);
    }


    final void unregisterReciever() {
        BroadcastUtil.unregisterBroadcast(mLoadReceiver, mContext);
    }

    /**
     * 是否拦截结果41
     *
     * @param result
     * @return
     */
    protected final boolean interceptResult(int result) {
        // True only for 41, the same code isUpdateData acts on.
        if (result == 41) {
            return true;
        }
        return false;
    }

    /**
     * 注册事件
     */
    protected void registerEvent(RequestManager request) {
        synchronized (this) {
            // register is called only when the request is not already registered, so repeated
            // doRequestAsync calls on the same subscriber do not register it twice.
            if (!isRegisterEvent(request)) {
                EventBus.getDefault().register(request);
            }
        }
    }

    /**
     * 取消订阅事件
     */
    protected void unregisterEvent(RequestManager request) {
        synchronized (this) {
            if (isRegisterEvent(request)) {
                EventBus.getDefault().unregister(request);
            }
        }
    }

    protected boolean isRegisterEvent(RequestManager request) {
        boolean result = false;
        if (request == null) {
            LogUtil.e(TAG, "isRegisterEvent()-request is null");
        } else {
            synchronized (this) {
                result = EventBus.getDefault().isRegistered(request);
            }
        }
        return result;
    }

    /**
     * 保存指令
     */
    protected final void saveCommand(String uid, Command command) {
        if (command != null) {
            mLoadCommands.put(uid, command);
        }
    }

    protected final Command getCommandBySerial(int serial) {
        return (Command) mSerialCommands.get(serial);
    }

    protected final Command getCommandByUid(String uid) {
        return (Command) mLoadCommands.get(uid);
    }

    /**
     * 停止所有的请求.
     */
    protected void stopRequest() {
        // Cancels every running send. mSerialCommands and mLoadCommands keep their entries, and in
        // cache mode the shared SerialTimeoutCache is not touched.
        Set<Map.Entry> entrys = mThreadFutures.entrySet();
        for (Map.Entry entry : entrys) {
            Future future = (Future) entry.getValue();
            if (future != null) {
                future.cancel(true);
            }
        }
        mThreadFutures.clear();
        if (!newSerialManage) {
            synchronized (mSerials) {
                mSerials.clear();
            }
        }
    }

    /**
     * 停止指定的请求
     *
     * @param serial
     */
    protected void stopRequest(int serial) {
        //主动停止线程池的任务
        stopSendTask(serial);
        // In cache mode the serial is recorded as received; in set mode it is removed, so
        // needProcess returns false for it from then on.
        if (newSerialManage) {
            mSerialManage.putReceivedSerial(serial);
        } else {
            synchronized (mSerials) {
                mSerials.remove(serial);
            }
        }
        mSerialCommands.remove(serial);
    }

    /**
     * 停止指定串号的发送任务
     *
     * @param serial
     */
    protected void stopSendTask(int serial) {
        try {
            Future future = (Future) mThreadFutures.remove(serial);
            if (future != null) {
                future.cancel(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 串号对应的发送任务已不存在则视为已取消
     */
    private boolean isRequestCanceled(int serial) {
        return mThreadFutures == null || mThreadFutures.isEmpty() || !mThreadFutures.containsKey(serial);
    }

    public void setEventDataListener(EventDataListener eventDataListener) {
        this.eventDataListener = eventDataListener;
    }

    private void initLoadReceiver() {
        // Created once and reused, so unregisterReciever and registerReciever always work on the
        // same receiver.
        if (mLoadReceiver == null) {
            mLoadReceiver = new LoadResultReceiver(this);
        }
    }

    /**
     * 判断当前网络环境是否需要重连.
     *
     * @param command
     * @return
     */
    private boolean isReconnect(Command command) {
        // Returns false with no network, for reconnectType 1, or for a type 1 command unless the
        // network type is 1. For example, a type 1 command on network type 2 is never reconnected,
        // and any command whose uid_cmd count is already 1 is not reconnected either.
        if (command == null) {
            return false;
        }
        int netType = NetUtil.judgeNetConnect(mContext);
        //当前无网络
        if (netType == 0) {
            return false;
        }

        RequestConfig requestConfig = command.getRequestConfig();
        //重连类型为1时仅发送请求,不需要重连
        boolean isNeedReconnect = requestConfig.reconnectType != 1;

        //请求类型为1时仅在网络类型为1时重连
        if (isNeedReconnect && (requestConfig.type == 1)) {
            if (netType != 1) {
                isNeedReconnect = false;
            }
        }

        if (isNeedReconnect && isMaxRedoCount(command)) {
            LogUtil.w(TAG, "isReconnect()-isMaxRedoCount:true,mReconnectCounts:" + mReconnectCounts);
            //重做次数超过设定值
            return false;
        } else {
            return isNeedReconnect;
        }
    }


    /**
     * 控制指令的设备已离线时返回true
     *
     * @param
     * @return
     */
    final boolean isCtrlOffline(Command command) {
        // Only cmd 15 carrying a deviceId can count as offline; a missing deviceId or a JSON error
        // leaves the result false.
        boolean isOffLine = false;
        if (command != null) {
            int cmd = command.getCmd();
            if (cmd == 15) {
                JSONObject object = command.getJsonObject();
                if (object != null && !object.isNull("deviceId")) {
                    try {
                        String deviceId = object.getString("deviceId");
                        String uid = command.getUid();
                        if (!mDeviceStatusDao.isOnline(uid, deviceId)) {
                            isOffLine = true;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return isOffLine;
    }


    /**
     * Adds ReconnectTool's per-cmd rule to the network and redo checks of isReconnect.
     */
    final boolean isCanReconnect(Command command) {
        if(!isReconnect(command)){
            return false;
        }
        return ReconnectTool.canReconnect(command.getCmd());
    }

    /**
     * 判断uid对应的socket(服务器或网关)是否可以重连
     *
     * @param uid
     * @param config
     * @return
     */
    final boolean isCanReconnectSocket(String uid,
                                              RequestConfig config) {
        // An empty uid or state 1 checks the server host, and any other uid checks its gateway IP
        // from IpCache. The answer is whatever MessageDispatcher.isTimedOut says for that IP.
        boolean result = false;
        int requestConfigType = config.state;
        String ip;
        if (StringUtil.isEmpty(uid) || requestConfigType == 1) {
            uid = "server";
        }
        if (StringUtil.isEmpty(uid) || uid.equals("server")) {
            ip = MinaSocket.sServerHost;
        } else {
            ip = IpCache.getGatewayIp(ViHomeApplication.getAppContext(), uid);
        }
        result = MessageDispatcher.isTimedOut(ip);
        return result;
    }


    /**
     * Same gate as isCanReconnect but with ReconnectTool.canReconnectRequestKey; RequestTask tries
     * this one first and reconnects with type 1.
     */
    final boolean isCanRequestAfterReconnectSocket(Command command) {
        if (!isReconnect(command)) {
            return false;
        }
        int cmd = command.getCmd();
        return ReconnectTool.canReconnectRequestKey(cmd);
    }

    private boolean isMaxRedoCount(Command command) {
        synchronized (this) {
            // The key is uid_cmd, e.g. uid "abc" with cmd 15 gives "abc_15", so with
            // RECONNECT_MAX_COUNT 1 a single addReconnectCount makes this true.
            String key = getReconnectCountKey(command.getUid(), command.getCmd());
            Integer count = (Integer) mReconnectCounts.get(key);
            if (count != null) {
                if (count >= RECONNECT_MAX_COUNT) {//最多重做1次
                    return true;
                }
            }
        }
        return false;
    }

    final void addReconnectCount(Command command) {
        synchronized (this) {
            String key = getReconnectCountKey(command.getUid(), command.getCmd());
            Integer count = (Integer) mReconnectCounts.get(key);
            if (count == null) {
                count = 0;
            }
            // The first call stores 1; the lock on this keeps the read and the put together
            // against isMaxRedoCount and removeReconnectCount.
            mReconnectCounts.put(key, ++count);
        }
    }

    /**
     * 移除重做次数.
     */
    final void removeReconnectCount(Command command) {
        if (command != null) {
            synchronized (this) {
                String key = getReconnectCountKey(command.getUid(), command.getCmd());
                mReconnectCounts.remove(key);
            }
        }
    }

    /**
     * Same "did_cmd" format as getReconnectCountKey; a null did gives "null_" followed by the cmd.
     */
    protected String getLoadDataKey(String did, int cmd) {
        StringBuilder builder = new StringBuilder();
        builder.append(did);
        builder.append("_");
        builder.append(cmd);
        return builder.toString();
    }

    protected String getReconnectCountKey(String did, int cmd) {
        StringBuilder builder = new StringBuilder();
        builder.append(did);
        builder.append("_");
        builder.append(cmd);
        return builder.toString();
    }

    /**
     * True while the serial is still pending in whichever store newSerialManage selects.
     */
    protected boolean needProcess(int serial) {
        boolean result;
        if (newSerialManage) {
            result = mSerialManage.isSerialPending(serial);
            LogUtil.d(TAG, "needProcess()-" + serial + " is need process[" + result + "]");
        } else {
            synchronized (mSerials) {
                result = mSerials.contains(serial);
            }
        }
        return result;
    }


    /**
     * 处理异步返回
     *
     * @param serial
     * @param result
     */
    protected abstract void onAsyncException(String msgId, int serial, int result);

    /**
     * 重连后处理请求结果
     */
    protected void onReconnectResult(String uid, int reconnectResult) {
        //重连后返回的结果,暂时没做处理
    }

    /**
     * 发起重连
     */
    protected void reconnect(Command command, int loginType) {
        LogUtil.d(TAG, "reconnect()-command:" + command);
        ReconnectManager reconnectManager = ReconnectManager.getInstance();
        // A fresh ReconnectListener bound to this manager is attached to each action, and it later
        // resends or reports the command parked in mCommands.
        ReconnectAction reconnectAction = getReconnectAction(command, loginType);
        reconnectAction.setReconnectListener(new ReconnectListener(this));
        reconnectManager.addReconnectAction(reconnectAction);
    }

    /**
     * 根据指令生成重连动作
     *
     * @return
     */
    private ReconnectAction getReconnectAction(Command command, int type) {
        // The login type is fixed at 0, and the caller's type (1 for the key-request path, 0
        // otherwise) becomes the reconnect type.
        ReconnectAction reconnectAction = new ReconnectAction();
        reconnectAction.setCmd(command.getCmd());
        reconnectAction.setForceReconnect(false);
        reconnectAction.setLoginType(0);//重连方式
        reconnectAction.setReconnectType(type);//重连类型
        reconnectAction.setUid(command.getUid());
        reconnectAction.setRequestConfig(command.getRequestConfig());
        return reconnectAction;
    }
}
