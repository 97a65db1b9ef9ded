/*
 * Resolves a domain name to IPv4 address strings on a pool thread and delivers the result once to
 * every registered callback, with a main-thread timeout that reports null if the lookup takes too
 * long. A queued Handler message with what == 1 is the shared state that marks a lookup as
 * running: parseDomain queues it before submitting the lookup, isParsing checks for it, and
 * notifyCallbacks removes it. Whichever of the lookup or the timeout reports first wins. The
 * callback set is emptied after each delivery, so callers must add their callback again for every
 * lookup.
 */
package com.zenlavex.homemate.socket;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zenlavex.homemate.core.ThreadPoolManager;
import com.zenlavex.homemate.util.MyLogger;
import com.zenlavex.homemate.util.NetUtil;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

import org.apache.mina.util.ConcurrentHashSet;

public class DnsResolver {

    /**
     * Created on first use by getInstance under double-checked locking on the "HubDNSLock"
     * literal, the same monitor that guards the callback set.
     */
    private static DnsResolver instance;
    /**
     * Task for the current lookup; it is cancelled with interruption when a new lookup starts or
     * the timeout fires.
     */
    private Future parsingFuture;
    /**
     * Created lazily on the main looper by ensureHandler; until it exists isParsing returns false.
     */
    private Handler timeoutHandler;

    /**
     * default timeout milliseconds
     */
    private long timeoutMillis = 6 * 1000L;

    /**
     * Being a set, a callback added twice is called only once per result.
     */
    private ConcurrentHashSet<DnsCallback> callbacks = new ConcurrentHashSet<>();

    private DnsResolver() {

    }

    public static DnsResolver getInstance() {
        if (instance == null) {
            // String literals are interned, so every synchronized("HubDNSLock") block in this
            // class locks the same object.
            synchronized ("HubDNSLock") {
                if (instance == null) {
                    instance = new DnsResolver();
                }
            }
        }
        return instance;
    }


    /**
     * 根据域名去dns解析ip
     *
     * @param domain        域名
     * @param timeoutMillis 超时毫秒数
     */
    public void parseDomain(final String domain, long timeoutMillis) {
        MyLogger.commLog().d("dnsDomain()-domain:" + domain + ",timeout:" + timeoutMillis);
        if (domain == null) {
            throw new NullPointerException("Domain is null");
        }

        // A call made while a lookup is running is dropped, but callbacks added meanwhile still
        // receive the running lookup's result.
        if (isParsing()) {
            MyLogger.commLog().w("dnsDomain()-Parsing " + domain);
            return;
        }

        // The timeout only ever grows and never drops below the 6000 ms default: a call with 10000
        // raises it to 10000, and a later call with 3000 still waits 10000.
        if (timeoutMillis > this.timeoutMillis) {
            this.timeoutMillis = timeoutMillis;
        }

        if (parsingFuture != null) {
            parsingFuture.cancel(true);
        }
        Runnable dnsRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    InetAddress[] allByName = InetAddress.getAllByName(domain);
                    // If the timeout has already fired and reported null, this result is
                    // discarded.
                    if (isParsing()) {
                        if (allByName != null && allByName.length > 0) {
                            int length = allByName.length;
                            List<String> apu = new ArrayList<>();
                            for (int i = 0; i < length; i++) {
                                InetAddress inetAddress = allByName[i];
                                String hostAddress = inetAddress.getHostAddress();
                                MyLogger.commLog().i("ip:" + hostAddress);
                                // IPv6 addresses are skipped, so a name with one IPv4 and one IPv6
                                // address yields a one-element array, and a name with only IPv6
                                // addresses yields an empty array rather than null.
                                if (NetUtil.isIpv4(hostAddress)) {
                                    apu.add(hostAddress);
                                } else {
                                    MyLogger.kLog().w(hostAddress + " is ipv6");
                                }
                            }
                            int size = apu.size();
                            String[] ips = new String[size];
                            for (int i = 0; i < size; i++) {
                                ips[i] = apu.get(i);
                            }
                            notifyCallbacks(ips);
                        } else {
                            notifyCallbacks(null);
                        }
                    }
                } catch (UnknownHostException e) {
                    e.printStackTrace();
                    //域名错误 回调通知解析失败
                    if (isParsing()) {
                        notifyCallbacks(null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (isParsing()) {
                        notifyCallbacks(null);
                    }
                }
            }
        };
        // The runnable reports only while the timeout is pending, so it is queued before the
        // lookup starts. Results arrive on the lookup thread and timeouts on the main thread.
        ensureHandler();
        cancelTimeout();
        startTimeout();
        parsingFuture = ThreadPoolManager.getInstance().submitTask(dnsRunnable);
    }

    private void notifyCallbacks(String[] ips) {
        // Removing the timeout first makes isParsing false, so a report arriving later from the
        // other thread is ignored. Callbacks run on the reporting thread, which is either the pool
        // thread or the main thread.
        cancelTimeout();
        synchronized ("HubDNSLock") {
            if (callbacks != null && !callbacks.isEmpty()) {
                for (DnsCallback callback : callbacks) {
                    if (callback != null) {
                        callback.onResult(ips);
                    }
                }
                callbacks.clear();
            }
        }
    }

    private void cancelTimeout() {
        timeoutHandler.removeMessages(1);
    }

    private void startTimeout() {
        timeoutHandler.sendEmptyMessageDelayed(1, timeoutMillis);
    }

    private void ensureHandler() {
        if (timeoutHandler == null) {
            // Bound to the main looper, so the timeout handling and its null report run on the UI
            // thread.
            timeoutHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case 1:
                            // By the time handleMessage runs the message is no longer queued, so
                            // the interrupted lookup finds isParsing false and does not report a
                            // second time.
                            if (parsingFuture != null) {
                                parsingFuture.cancel(true);
                            }
                            notifyCallbacks(null);
                            break;
                    }
                }
            };
        }
    }

    public boolean isParsing() {
        return timeoutHandler != null && timeoutHandler.hasMessages(1);
    }

    public interface DnsCallback {
        void onResult(String[] ips);
    }

    /**
     * Null callbacks are ignored here and in removeCallback.
     */
    public void addCallback(DnsCallback callback) {
        if (callback != null) {
            synchronized ("HubDNSLock") {
                callbacks.add(callback);
            }
        }
    }

    public void removeCallback(DnsCallback callback) {
        if (callback != null) {
            synchronized ("HubDNSLock") {
                callbacks.remove(callback);
            }
        }
    }
}
