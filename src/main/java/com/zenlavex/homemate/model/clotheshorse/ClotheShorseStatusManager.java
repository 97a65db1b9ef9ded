/*
 * Fans clothes-horse status reports out to registered listeners. One lazily created instance
 * subscribes itself to events in its constructor. Each ClotheShorseStatusEvent whose status has a
 * non-empty uid is handed to every listener in the set. Add, remove and dispatch all lock on the
 * instance's own monitor, so changes from other threads wait while a report is being delivered.
 */
package com.zenlavex.homemate.model.clotheshorse;

import android.content.Context;

import com.zenlavex.homemate.api.listener.OnClotheShorseStatusReportListener;
import com.zenlavex.homemate.event.clotheshorse.ClotheShorseStatusEvent;
import com.zenlavex.homemate.model.BaseAppToGatewayOrServer;
import com.zenlavex.homemate.util.LogUtil;
import com.zenlavex.homemate.util.StringUtil;

import java.util.HashSet;
import java.util.Set;

public class ClotheShorseStatusManager extends BaseAppToGatewayOrServer {
    private static ClotheShorseStatusManager instance;
    private static final String TAG = ClotheShorseStatusManager.class.getSimpleName();
    /**
     * A HashSet, so adding the same listener twice keeps one copy and it is called once per
     * report.
     */
    private Set<OnClotheShorseStatusReportListener> listeners = new HashSet<OnClotheShorseStatusReportListener>();

    private ClotheShorseStatusManager(Context context) {
        // The first call must supply a context unless mContext is already set; a non-null context
        // replaces the stored one.
        if (context == null && mContext == null) {
            throw new NullPointerException("Context is null.Please call resetContext(Context context) first.");
        }
        if (context != null) {
            mContext = context;
        }
        registerEvent(this);
    }

    /**
     * 获取ClotheShorseStatusManager的实例。
     *
     * @param context 上下文
     * @return ClotheShorseStatusManager实例
     */
    public static ClotheShorseStatusManager getInstance(Context context) {
        return ensureInstance(context);
    }

    /**
     * 获取ClotheShorseStatusManager的实例，不存在时创建。
     *
     * @param context 上下文
     * @return ClotheShorseStatusManager实例
     */
    private static ClotheShorseStatusManager ensureInstance(Context context) {
        // The unsynchronized check skips locking once the instance exists; a context passed on
        // later calls is then ignored.
        if (instance == null) {
            createInstance(context);
        }
        return instance;
    }

    /**
     * 安全地创建一个新的ClotheShorseStatusManager实例。
     *
     * @param context 上下文
     */
    private static synchronized void createInstance(Context context) {
        // Checked again under the class lock, so two threads racing past the first check create
        // only one instance.
        if (instance == null) {
            instance = new ClotheShorseStatusManager(context);
        }
    }

    /**
     * 注册回调监听器。
     *
     * @param listener 要注册的回调监听器
     */

    public void addListener(OnClotheShorseStatusReportListener listener) {
        LogUtil.d(TAG, "registerClotheShorseStatusReport()-listener:" + listener);
        synchronized (this) {
            // Null is not rejected here; dispatch skips null entries.
            listeners.add(listener);
        }
    }

    /**
     * 取消注册回调监听器。
     *
     * @param listener 要取消的回调监听器
     */

    public void removeListener(OnClotheShorseStatusReportListener listener) {
        if (listener != null) {
            synchronized (this) {
                listeners.remove(listener);
            }
        }
    }

    /**
     * 处理晾衣架状态上报事件，通知所有已注册的监听器。
     *
     * @param statusEvent 晾衣架状态上报事件
     */

    public final void onEventMainThread(ClotheShorseStatusEvent statusEvent) {
        if (!StringUtil.isEmpty(statusEvent.getStatus().getUid())) {
            synchronized (this) {
                LogUtil.d(TAG, "onEventMainThread()-mClotheShorseStatusReportListeners:" +
                        listeners);
                for (OnClotheShorseStatusReportListener listener : listeners) {
                    if (listener != null) {
                        listener.onClotheShorseStatusReport(statusEvent.getStatus());
                    }
                }
            }
        }
    }
}
