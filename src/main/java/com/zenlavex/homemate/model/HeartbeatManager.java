/*
 * Sends a heartbeat every 180 seconds from a background thread and routes the replies to result
 * callbacks. start registers for events, replaces the thread and can send one heartbeat
 * immediately. Each loop pass sleeps, clears expired serials and restarts MoonService if it is
 * down. When the network is up and the phone is not on a device access point, it calls the
 * listener and doHeartbeat. doHeartbeat picks the gateway path (heartbeatType 1) or the server
 * path (heartbeatType 2) from the cached user and main uid. Replies and timeouts arrive on the
 * main thread as UidSyncEvent code 32, and stop sets canceled, unregisters and interrupts the
 * thread.
 */
package com.zenlavex.homemate.model;

import android.content.Context;
import android.content.Intent;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.CommandFactory;
import com.zenlavex.homemate.core.SerialTimeoutCache;
import com.zenlavex.homemate.data.ErrorCode;
import com.zenlavex.homemate.event.UidSyncEvent;
import com.zenlavex.homemate.service.MoonService;
import com.zenlavex.homemate.sharedPreferences.SocketModePrefs;
import com.zenlavex.homemate.sharedPreferences.UserCache;
import com.zenlavex.homemate.util.AppTool;
import com.zenlavex.homemate.util.LogUtil;
import com.zenlavex.homemate.util.NetUtil;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.homemate.util.WifiUtil;

import de.greenrobot.event.EventBus;

public class HeartbeatManager extends RequestManager {
    private static final String TAG = HeartbeatManager.class.getSimpleName();
    /**
     * 主线程与小循环线程同步
     */
    private volatile boolean canceled = false;
    /**
     * Static, so it reflects whichever instance's loop last wrote it; each pass sets it true and a
     * loop sets it false on exit.
     */
    private static volatile boolean running = false;
    private Context context;
    private String userName;

    private HeartbeatThread heartbeatThread;

    public HeartbeatManager(Context context) {
        this.context = context;
        userName = UserCache.getCurrentUserName(context);
        // This thread is never started here; start() interrupts it and builds a fresh one, since a
        // Thread can be started only once.
        heartbeatThread = new HeartbeatThread();
        heartbeatThread.setDaemon(false);
        heartbeatThread.setPriority(Thread.MAX_PRIORITY);
    }

    /**
     * 发送网关心跳请求
     *
     * @param uid    网关ID
     */
    private void requestGatewayHeartbeat(String uid) {
        Command baseRequest = CommandFactory.buildUserNameUpdate(context, uid, userName);
        // Gateway heartbeats carry heartbeatType 1, server heartbeats carry 2.
        baseRequest.getRequestConfig().heartbeatType = 1;
        doRequestAsync(context, this, baseRequest);
    }

    public static boolean isRunning() {
        return running;
    }

    /**
     * 执行心跳包
     */
    private void doHeartbeat() {
        boolean doServer = false;
        userName = UserCache.getCurrentUserName(context);
        // A server heartbeat is sent only when the cached user name has a stored MD5 password, or
        // when a main uid exists but the gateway path is not taken.
        if (!StringUtil.isEmpty(userName) && !StringUtil.isEmpty(UserCache.getMd5Password(context, userName))) {
            doServer = true;
        }

        String uid = UserCache.getCurrentMainUid(context);
        if (!StringUtil.isEmpty(uid)) {
            // Example: with socket mode off for the main uid on Wi-Fi, only the gateway heartbeat
            // is sent unless a user is logged in; on mobile data with a main uid set, the server
            // heartbeat is sent even with no cached user.
            if (SocketModePrefs.isSocketModeOff(context, uid) && NetUtil.isWifi(context)) {
                /**
                 *
                 * 发送网关心跳包
                 */
                requestGatewayHeartbeat(uid);
            } else {
                doServer = true;
            }
        }

        if (doServer) {
            requestServerHeartbeat();
        } else {
            LogUtil.w(TAG, "doHeartbeat()-Server do not continue heatbeat.");
        }
    }

    /**
     * 发送服务器心跳请求
     */
    private void requestServerHeartbeat() {
        Command baseRequest = CommandFactory.buildBaseRequest(context);
        baseRequest.getRequestConfig().heartbeatType = 2;
        doRequestAsync(context, this, baseRequest);
    }

    /**
     * 停止心跳包
     */
    public void stop() {
        // Set first so a loop woken by the interrupt, or checking after its sleep, sees the cancel
        // and exits.
        canceled = true;
        unregisterEvent(this);
        try {
            heartbeatThread.interrupt();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 服务器心跳包结果返回
     *
     * @param result 0-成功，其他-失败
     */
    public void onServerHeartbeatResult(int result) {
        if (result == 0) {
            LogUtil.i(TAG, "onServerHeartbeatResult()-心跳包返回成功");
        } else {
            LogUtil.e(TAG, "onServerHeartbeatResult()-心跳包返回失败");
        }
    }

    /**
     * 网关心跳包结果返回
     *
     * @param result 0-成功，其他-失败
     * @param uid    网关Uid
     */
    public void onGatewayHeartbeatResult(int result, String uid) {
        if (result == 0) {
            LogUtil.i(TAG, "onGatewayHeartbeatResult()-" + uid + "心跳包返回成功");
        } else {
            LogUtil.e(TAG, "onGatewayHeartbeatResult()-" + uid + "心跳包返回失败");
        }
    }

    private class HeartbeatThread extends Thread {
        @Override
        public void run() {
            LogUtil.d(TAG, "启动心跳包,isCanceled:" + canceled);

            SerialTimeoutCache serialTimeoutCache = SerialTimeoutCache.getInstance();
            String className = MoonService.class.getName();
            Intent intent = new Intent(context, MoonService.class);
            // running is set and context refreshed before the sleep, so a new thread's first
            // heartbeat comes 180000 ms (3 minutes) after start unless start sent one at once.
            while (!canceled) {
                running = true;
                context = ViHomeApplication.getAppContext();
                final int netState = NetUtil.judgeNetConnect(context);
                String netStateStr = NetUtil.getNetStateStr(netState);
                if (netState == 1) {
                    netStateStr = WifiUtil.getWifiSSID(context);
                }
                LogUtil.d(TAG, "GO GO heartbeat!" + netStateStr);
                try {
                    Thread.sleep(180000L);
                    // Rechecked after the sleep because stop may have run during the wait; an
                    // interrupt lands in the catch instead and also ends the loop.
                    if (canceled) {
                        LogUtil.e(TAG, "User has been exit HomeMate.");
                        stop();
                        break;
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    break;
                }
                //更新后台清除的缓存
                serialTimeoutCache.cleanExpired();

                //检查服务运行
                boolean isServiceRunning = AppTool.isServiceRunning(context, className);
                // Uses the intent built once before the loop to restart MoonService whenever
                // AppTool reports it is not running.
                if (!isServiceRunning) {
                    LogUtil.e(TAG, "run()-MoonService is no work,restart it.");
                    context.startService(intent);
                } else {
                    LogUtil.i(TAG, "run()-MoonService is running...");
                }

                // 检查网络
                boolean networkEnable = NetUtil.isNetworkEnable(context);
                if (!networkEnable) {
                    LogUtil.w(TAG, "Waitting for network normal...");
                } else {
                    //检查是否为设备AP
                    boolean cocoAp = NetUtil.isWifiDeviceAP(context);
                    if (cocoAp) {
                        LogUtil.w(TAG, "Connecting device's ap,don't do heartbeat");
                    } else {
                        // The listener runs on the heartbeat thread, not the main thread, just
                        // before each heartbeat is sent.
                        if (heartbeatListener != null) {
                            heartbeatListener.onHeartbeat();
                        }

                        //执行心跳包
                        doHeartbeat();
                    }
                }
            }
            // Reached by either break or canceled turning true.
            running = false;
            LogUtil.e(TAG, "User has been stop heartbeat.");
        }
    }

    /**
     * 通过uIdSyncListener监听心跳包的回调方法,反注册则在释放manager时执行.
     *
     * @param uidSyncEvent 事件数据.
     */
    public final void onEventMainThread(UidSyncEvent uidSyncEvent) {
        // Replies that arrive after stop are dropped before any serial check.
        if (canceled) {
            LogUtil.d(TAG, "onEventMainThread()-已取消heartBeat");
            return;
        }
        int serial = uidSyncEvent.getSerial();
        int result = uidSyncEvent.getResult();

        if (needProcess(serial) && uidSyncEvent.getCmd() == 32) {
            stopRequest(serial);
            String uid = uidSyncEvent.getUid();
            // Replies without a uid go to the server callback, those with one to the gateway
            // callback for that uid.
            if (StringUtil.isEmpty(uid)) {
                onServerHeartbeatResult(result);
            } else {
                onGatewayHeartbeatResult(result, uid);
            }
        } else {
            LogUtil.e(TAG, "onEventMainThread()-Serial not equal.reSerial:" + serial);
        }
    }

    @Override
    protected void onReconnectResult(String serverOrUid, int errorCode) {
        super.onReconnectResult(serverOrUid, errorCode);
    }

    @Override
    protected final void onAsyncException(String serverOrUid, int serial, int errorCode) {
        // 只有错误码322时才抛出心跳结果事件
        if (errorCode == ErrorCode.TIMEOUT) {
            // Posts TIMEOUT_HB as the result rather than TIMEOUT, so the result callbacks see that
            // code; every other error code posts nothing and reaches neither callback.
            EventBus.getDefault().post(new UidSyncEvent(32, serial, ErrorCode.TIMEOUT_HB, serverOrUid));
        }
    }

    public interface HeartbeatListener {
        public void onHeartbeat();
    }

    private HeartbeatListener heartbeatListener;

    public void setHeartbethListener(HeartbeatListener heartbeatListener) {
        this.heartbeatListener = heartbeatListener;
    }

    public void start(boolean sendNow) {
        canceled = false;
        // An older loop breaks out at its current or next sleep, because the pending interrupt
        // makes that sleep throw; this keeps two loops from running at once.
        this.heartbeatThread.interrupt();
        // Guarded so repeated start calls register this object only once.
        if (!EventBus.getDefault().isRegistered(this)) {
            registerEvent(this);
        }

        heartbeatThread = new HeartbeatThread();
        heartbeatThread.start();

        if (sendNow) {
            // Runs one heartbeat on the caller's thread right away, without the service, network
            // and access-point checks the loop makes.
            doHeartbeat();
        }
    }
}
