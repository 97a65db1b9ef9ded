/*
 * Process-wide singleton that receives property reports from EventBus and fans each one out to two
 * sets of listeners. getInstance creates the object on first use, which registers it with
 * EventBus. OnPropertyReportListener callbacks get the full set of report fields, while
 * OnNewPropertyReportListener callbacks get only device id, status and payload. The listener sets
 * and the dispatch loop share the lock on this instance, so registration from other threads waits
 * for a dispatch to finish.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.api.listener.OnNewPropertyReportListener;
import com.zenlavex.homemate.api.listener.OnPropertyReportListener;
import com.zenlavex.homemate.event.PropertyEvent;
import com.zenlavex.homemate.util.LogUtil;
import com.zenlavex.homemate.util.StringUtil;

import java.util.HashSet;
import java.util.Set;

/**
 * 属性报告
 */
public class PropertyReport extends BaseAppToGatewayOrServer {
    private static final String TAG = PropertyReport.class.getSimpleName();

    private static PropertyReport sPropertyReport;

    private Set<OnPropertyReportListener> mPropertyReportListeners = new HashSet<>();

    private Set<OnNewPropertyReportListener> mNewPropertyReportListeners = new HashSet<>();

    public static PropertyReport getInstance(Context context) {
        return getObj(context);
    }

    private static PropertyReport getObj(Context context) {
        // Unlocked null check for the fast path; initPropertyReport checks again under the class
        // lock so only one instance is created.
        if (sPropertyReport == null) {
            initPropertyReport(context);
        }
        return sPropertyReport;
    }

    /**
     * 初始化属性报告
     *
     * @param context 上下文
     */
    private static synchronized void initPropertyReport(Context context) {
        if (sPropertyReport == null) {
            sPropertyReport = new PropertyReport(context);
        }
    }

    private PropertyReport(Context context) {
        // mContext is still unset while the constructor runs, so this throws whenever the first
        // call passes a null context; once the instance exists, later context arguments are
        // ignored.
        if (context == null && mContext == null) {
            throw new NullPointerException("Context is null.Please call resetContext(Context " +
                    "context) first.");
        }

        if (context != null) {
            mContext = context;
        }
        registerEvent(this);
    }

    /**
     * 收到属性报告
     *
     * @param event PropertyEvent
     */
    public final void onEventMainThread(PropertyEvent event) {
        String uid = event.getUid();
        // Events with an empty uid are dropped and reach no listener.
        if (!StringUtil.isEmpty(uid)) {
            String cluster = event.getCluster();
            // A listener must not register or unregister from inside its callback. The lock is
            // reentrant on the same thread, so the change would modify a set that is being
            // iterated, which throws ConcurrentModificationException.
            synchronized (this) {

                for (OnPropertyReportListener propertyReportListener : mPropertyReportListeners) {
                    // registerPropertyReport accepts null, so null entries may be in the set and
                    // are skipped here.
                    if (propertyReportListener != null) {
                        propertyReportListener.onPropertyReport(uid, cluster, event.getAppDeviceId(), event.getStatusType()
                                , event.getDeviceType(), event.getValue(), event.getAlarmType(), event.getOnline(), event.getUpdateTime(), event.getProperties
                                        (), event.getPayload());
                    }
                }

                for (OnNewPropertyReportListener propertyReportListener :
                        mNewPropertyReportListeners) {
                    if (propertyReportListener != null) {
                        propertyReportListener.onNewPropertyReport(event.getDeviceId(), event.getStatus(), event
                                .getPayload());
                    }
                }
            }
        }
    }

    public void registerNewPropertyReport(OnNewPropertyReportListener
                                                  newPropertyReportListener) {
        LogUtil.d(TAG, "registerNewPropertyReport()-listener:" + newPropertyReportListener);
        if (newPropertyReportListener != null) {
            synchronized (this) {
                // Sets ignore duplicates, so a listener registered twice is called once per report
                // and removed by one unregister call.
                mNewPropertyReportListeners.add(newPropertyReportListener);
            }
        }
    }

    /**
     * 注册报告通知
     *
     * @param propertyReportListener 属性监听
     */
    public void registerPropertyReport(OnPropertyReportListener propertyReportListener) {
        LogUtil.d(TAG, "registerPropertyReport()-listener:" + propertyReportListener);
        synchronized (this) {
            mPropertyReportListeners.add(propertyReportListener);
        }
    }

    public void unregisterNewPropertyReport(OnNewPropertyReportListener
                                                    newPropertyReportListener) {
        if (newPropertyReportListener != null) {
            synchronized (this) {
                mNewPropertyReportListeners.remove(newPropertyReportListener);
            }
        }
    }

    /**
     * 取消属性报告
     *
     * @param propertyReportListener 属性监听
     */
    public void unregisterPropertyReport(OnPropertyReportListener propertyReportListener) {
        if (propertyReportListener != null) {
            synchronized (this) {
                mPropertyReportListeners.remove(propertyReportListener);
            }
        }
    }


}
