/*
 * Tracks serial numbers of sent requests and of received replies, each with the time it was
 * recorded. This lets a serial be checked as still pending and lets entries older than a minute be
 * purged. Both maps are static and are created by the private constructor when getInstance first
 * builds the singleton. They are guarded by the "serialLock" literal; literals are interned, so
 * every synchronized block here shares that one lock.
 */
package com.zenlavex.homemate.core;

import com.zenlavex.homemate.util.LogUtil;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class SerialTimeoutCache {

    private static final String TAG = SerialTimeoutCache.class.getSimpleName();
    private static SerialTimeoutCache instance;
    /**
     * Raw maps keyed by Integer serial with Long millisecond timestamps; removeExpired relies on
     * that pairing when it reads entries.
     */
    private static ConcurrentHashMap sendSerialToTimes;
    private static ConcurrentHashMap receivedSerialTimes;

    private SerialTimeoutCache() {
        sendSerialToTimes = new ConcurrentHashMap();
        receivedSerialTimes = new ConcurrentHashMap();
    }

    public static SerialTimeoutCache getInstance() {
        if (instance == null) {
            init();
        }
        return instance;
    }

    /**
     * Collects the keys first and deletes afterwards instead of removing while iterating. An entry
     * stored at 0 ms is removed by a clean at 60,001 ms but kept at exactly 60,000 ms.
     */
    private void removeExpired(ConcurrentHashMap sendSerialToTimes) {
        if (sendSerialToTimes == null || sendSerialToTimes.isEmpty()) return;
        long now = now();
        ArrayList<Integer> removeSerials = new ArrayList<>();
        synchronized ("serialLock") {
            Set<Map.Entry<Integer, Long>> entries = sendSerialToTimes.entrySet();
            for (Map.Entry<Integer, Long> entry : entries) {
                long time = entry.getValue();
                if (now - time > 60 * 1000) {
                    // 超过1分钟的serial视为超时
                    removeSerials.add(entry.getKey());
                }
            }
            // 清除超时的serial
            for (int serial : removeSerials) {
                sendSerialToTimes.remove(serial);
            }
        }
    }

    private static synchronized void init() {
        synchronized ("serialLock") {
            if (instance == null) {
                instance = new SerialTimeoutCache();
            }
        }
    }

    private long now() {
        return System.currentTimeMillis();
    }

    /**
     * A repeated serial overwrites its timestamp, restarting its one-minute window.
     */
    public void putSendSerial2(int serial) {
        synchronized ("serialLock") {
            if (null != sendSerialToTimes)
                sendSerialToTimes.put(serial, now());
            LogUtil.d(TAG, "putSendSerial()-sSendSerialToTimes:" + sendSerialToTimes);
        }
    }

    public void cleanExpired() {
        removeExpired(sendSerialToTimes);
        removeExpired(receivedSerialTimes);
    }

    public void putReceivedSerial(int serial) {
        synchronized ("serialLock") {
            if (null != receivedSerialTimes) {
                receivedSerialTimes.put(serial, now());
            }
        }
    }

    public boolean containsSendSerial(int serial) {
        boolean contains = false;
        synchronized ("serialLock") {
            if (null != sendSerialToTimes)
                contains = sendSerialToTimes.containsKey(serial);
            return contains;
        }
    }

    /**
     * True only while a serial has been sent and no reply with the same serial has been recorded.
     */
    public boolean isSerialPending(int serial) {
        synchronized ("serialLock") {
            return sendSerialToTimes.containsKey(serial) && !receivedSerialTimes.containsKey(serial);
        }
    }

}
