/*
 * Process-wide singleton that holds per-serial load state in concurrent collections: a count of
 * how many times each serial has been loaded, and the set of serials waiting for a finish
 * broadcast. The holder class creates the instance on the first getInstance call, and class
 * initialisation makes that creation thread-safe. The count methods test against a limit of 3
 * loads.
 */
package com.zenlavex.homemate.core.load;

import com.zenlavex.homemate.util.MyLogger;

import java.util.concurrent.ConcurrentHashMap;

import org.apache.mina.util.ConcurrentHashSet;

/**
 * 读表状态缓存单例类
 */
public class LoadStateCache {
    private ConcurrentHashMap<Long, Integer> loadedCounts = new ConcurrentHashMap<>();
    private ConcurrentHashSet<Long> serials = new ConcurrentHashSet<>();
    private ConcurrentHashSet<String> pendingKeys = new ConcurrentHashSet<>();

    private static class LoadStateHolder {
        private static LoadStateCache instance = new LoadStateCache();
    }

    public static LoadStateCache getInstance() {
        return LoadStateHolder.instance;
    }

    /**
     * Returns 0 for a serial that has no stored count.
     */
    public int getLoadedCount(long serial) {
        int loadedCount = 0;
        if (loadedCounts.containsKey(serial)) {
            Integer loaded = loadedCounts.get(serial);
            if (loaded != null) {
                loadedCount = loaded;
            }
        }
        return loadedCount;
    }

    public void setLoadedCount(long serial, int loadedCount) {
        loadedCounts.put(serial, loadedCount);
    }

    /**
     * Returns the live set, not a copy, so iterating callers see concurrent adds and removes.
     */
    public ConcurrentHashSet<Long> getSerials() {
        return serials;
    }

    /**
     * Uses the same limit as reachesLoadLimit but one step later: a count of 2 gives false here
     * and true there (2+1 == 3), while a count of 3 gives true here and false there.
     */
    public boolean isOverLoaded(long serial) {
        int loaded = getLoadedCount(serial);
        boolean overLoaded = loaded >= 3;
        if (overLoaded) {
            MyLogger.commLog().e(serial + " has been loaded " + loaded + " counts");
        }
        return overLoaded;
    }

    public boolean reachesLoadLimit(long serial) {
        int loadedCount = getLoadedCount(serial);
        MyLogger.kLog().d("loadedCount:" + loadedCount + ",serial:" + serial);
        return loadedCount + 1 == 3;
    }

    public void removeLoadedCount(long serial) {
        loadedCounts.remove(serial);
    }

    public void addSerial(long serial) {
        serials.add(serial);
    }

    public void removeSerial(long serial) {
        serials.remove(serial);
    }
}
