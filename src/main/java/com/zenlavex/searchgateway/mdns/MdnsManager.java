/*
 * Runs a phone-side mDNS gateway search as a process-wide singleton and passes results to every
 * registered listener. start registers the listener and begins a search only if none is running;
 * later callers join the running search. PhoneCallbackForwarder relays searcher events into
 * notifyFound and notifyFinish, which call listeners under the shared lock. notifyFinish clears
 * searching and drops all listeners, so each registration receives at most one finish callback.
 */
package com.zenlavex.searchgateway.mdns;

import android.content.Context;

import com.zenlavex.searchgateway.bo.GatewayInfo;
import com.zenlavex.searchgateway.mdns.phone.PhoneMdnsSearcher;
import com.zenlavex.searchgateway.util.HLogUtil;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * @Description: Used to receive MDNS to find the gateway.
 */
public class MdnsManager {
    static final String TAG = MdnsManager.class.getSimpleName();
    /**
     * Used as a set, with each listener as its own key, so registering the same listener twice
     * keeps one entry and it is notified once.
     */
    private volatile ConcurrentHashMap<MdnsListener, MdnsListener> listeners = new ConcurrentHashMap<>();
    private Context context;
    private PhoneMdnsSearcher searcher;

    volatile boolean searching = false;
    /**
     * Lock that guards listeners and searching; callbacks run while it is held, so a slow listener
     * delays start, stop and other notifications.
     */
    private final Object object = "";

    /**
     * Reset to 0 by start and incremented each time startSearch creates a searcher.
     */
    private volatile int startCount = 0;

    public interface MdnsListener {
        /**
         * Called when mdns is finished.
         */
        void onMDNSFinish(List<GatewayInfo> gatewayInfos);

        /**
         * Called when a gateway is found.
         *
         * @param gatewayInfo
         */
        void onMDNSFound(GatewayInfo gatewayInfo);
    }

    /**
     * The instance is created on the first getInstance call, and JVM class initialization makes
     * that creation thread-safe.
     */
    private static class InstanceHolder {
        public static MdnsManager INSTANCE = new MdnsManager();
    }

    public static MdnsManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Let someone is interested in receiving event from mdns and gateway be found.
     *
     * @param listener
     */
    private void addListener(MdnsListener listener) {
        synchronized (object) {
            listeners.put(listener, listener);
        }
    }

    /**
     * Called by PhoneCallbackForwarder only while searching is true.
     */
    void notifyFinish(List<GatewayInfo> gatewayInfos) {
        synchronized (object) {
            HLogUtil.i(TAG, "callBacks()-MDNS finish.onMDNSListeners:" + listeners);
            searching = false;
            Iterator<Map.Entry<MdnsListener, MdnsListener>> iterator = listeners.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<MdnsListener, MdnsListener> entry = iterator.next();
                MdnsListener mdnsListener = entry.getValue();
                if (mdnsListener != null) {
                    mdnsListener.onMDNSFinish(gatewayInfos);
                }
            }
            // Listeners are dropped after finish, so a caller must call start again to hear the
            // next search.
            listeners.clear();
        }
    }

    /**
     * Found events leave listeners registered, so each listener can receive several before the
     * finish callback.
     */
    void notifyFound(GatewayInfo gatewayInfo) {
        synchronized (object) {
            Iterator<Map.Entry<MdnsListener, MdnsListener>> iterator = listeners.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<MdnsListener, MdnsListener> entry = iterator.next();
                MdnsListener mdnsListener = entry.getValue();
                if (mdnsListener != null) {
                    mdnsListener.onMDNSFound(gatewayInfo);
                }
            }
        }
    }

    private void startSearch() {
        startCount++;
        createSearcher();
        searcher.startSearch();
    }

    private void createSearcher() {
        // A new searcher is built for each search and replaces the previous reference, which stop
        // then uses.
        searcher = new PhoneMdnsSearcher(context);
        searcher.setListener(new PhoneCallbackForwarder(this));
    }

    public void start(Context context, MdnsListener mdnsListener) {
        HLogUtil.d(TAG, "start()-Start MDNS.onMDNSListener:" + mdnsListener);
        if (mdnsListener == null) {
            throw new NullPointerException("onMDNSListener is null");
        }
        // The listener is added before the searching check, so a caller arriving during a running
        // search still gets that search's found and finish callbacks.
        addListener(mdnsListener);
        synchronized (object) {
            if (searching) {
                HLogUtil.w(TAG, "start()-已经有mDNS在运行");
                return;
            } else {
                searching = true;
            }
        }
        // Runs outside the lock; setting searching above keeps a second concurrent caller from
        // reaching this point.
        startCount = 0;
        this.context = context;
        startSearch();
    }

    public void stop() {
        // stop clears listeners without calling onMDNSFinish, and a later list from the searcher
        // is dropped by the forwarder because searching is now false.
        if (searcher != null) {
            searcher.stopSearch();
        }
        synchronized (object) {
            searching = false;
            if (listeners != null) {
                listeners.clear();
            }
        }
    }
}
