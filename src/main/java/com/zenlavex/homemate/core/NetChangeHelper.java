/*
 * Watches connectivity broadcasts and tells registered NetListeners when the network type or the
 * Wi-Fi SSID changes. NetChangeReceiver compares each broadcast with the static lastNetState and
 * lastWifiSsid and, on a change, calls notifyNetChangeDelayed; NetChangeHandler on the main looper
 * then calls onNetStateChanged, which calls every listener. One instance is created lazily from
 * the context first passed to getInstance.
 */
package com.zenlavex.homemate.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;

import com.zenlavex.homemate.util.LogUtil;
import com.zenlavex.homemate.util.NetUtil;
import com.zenlavex.homemate.util.WifiUtil;

import java.util.Set;

import org.apache.mina.util.ConcurrentHashSet;

public class NetChangeHelper {

    public interface NetListener {
        /**
         * 网络状态变化回调
         */
        void onNetChanged();
    }

    private static NetChangeHelper instance;

    final static String TAG = NetChangeHelper.class.getSimpleName();

    private boolean enabled = true;

    private Handler handler;

    private BroadcastReceiver receiver;

    /**
     * NetChangeReceiver writes this on each detected change and reads it on the next broadcast;
     * volatile makes the latest snapshot visible to that read.
     */
    static volatile String lastWifiSsid;

    static volatile NetState lastNetState;

    private final Set<NetListener> listeners;

    Context context;

    enum NetState {
        WIFI, GPRS, DISCONNECT,
    }

    /**
     * initHandler runs before the receiver is registered because the receiver's callback posts
     * through the handler.
     */
    private NetChangeHelper(Context context) {
        this.context = context;
        initHandler();
        initReceiver2();
        listeners = new ConcurrentHashSet();
    }

    public static NetChangeHelper getInstance(Context context) {
        if (instance == null) {
            init(context);
        }
        return instance;
    }

    private static synchronized void init(Context context) {
        if (instance == null) {
            instance = new NetChangeHelper(context);
        }
    }

    private void initReceiver2() {
        receiver = new NetChangeReceiver(this);
        // Taking a snapshot of the current state before registering means the receiver's first
        // broadcast is compared against it, and only a real change notifies.
        lastNetState = toNetState(NetUtil.judgeNetConnect(context));
        lastWifiSsid = WifiUtil.getWifiSSID(context);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(receiver, intentFilter);
        LogUtil.d(TAG, "initReceiver()-Register Network change broadcast receiver.");
    }

    /**
     * Maps NetUtil's type code: 1 is WIFI, 2 is GPRS, and anything else is DISCONNECT.
     */
    NetState toNetState(int netType) {
        switch (netType) {
            case 1:
                return NetState.WIFI;
            case 2:
                return NetState.GPRS;
            default:
                return NetState.DISCONNECT;
        }
    }

    /**
     * 推迟200毫秒之后通知网络状态改变。
     */
    final void notifyNetChangeDelayed() {
        // Dropping the pending message first debounces bursts: several changes within 200 ms give
        // one listener callback, 200 ms after the last one.
        handler.removeMessages(0);
        handler.sendEmptyMessageDelayed(0, 200);
    }

    private void initHandler() {
        handler = new NetChangeHandler(this, Looper.getMainLooper());
    }

    final void onNetStateChanged() {
        notifyListeners();
    }

    /**
     * 回调监听者
     */
    private void notifyListeners() {
        LogUtil.d(TAG, "callBack()-mListeners:" + listeners);
        // Runs on the main looper thread because the handler that calls it was built on that
        // looper.
        for (NetListener listener : listeners) {
            if (listener != null) {
                listener.onNetChanged();
            }
        }
    }

    /**
     * 添加监听者
     */
    public void addListener(NetListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    /**
     * 移除监听者
     */
    public void removeListener(NetListener listener) {
        listeners.remove(listener);
    }
}
